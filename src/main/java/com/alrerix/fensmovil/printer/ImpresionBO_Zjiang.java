package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AcumuladoresUsadosPedidoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil;
import com.alrerix.fensmovil.dto.AcumuladoresUsadosPedidoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import java.util.ArrayList;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import android.util.Log;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.ws.GpWsResponse;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.bo.ClienteBO;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CambioFisicoDetalleMovil;
import com.alrerix.fensmovil.dto.CambioFisicoMovil;
import com.alrerix.fensmovil.dao.PedidoAlmacenProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoAlmacenMovil;
import com.alrerix.fensmovil.dto.PedidoAlmacenProductoMovil;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.bo.PedidoVirtualMovilBO;
import com.alrerix.fensmovil.bo.ProductoVirtualBO;
import com.alrerix.fensmovil.dto.PedidoVirtualDetalleMovil;
import com.alrerix.fensmovil.dto.PedidoVirtualMovil;
import com.alrerix.fensmovil.dto.ProductoVirtualMovil;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.fenrino.p25.prints.TextPrinter;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import java.math.BigDecimal;
import java.math.RoundingMode;
import android.graphics.Bitmap;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.bo.FacturaBO;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.util.QRGenerator;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.dao.AutoinventarioConceptosMovilDaoImpl;
import com.alrerix.fensmovil.dto.AutoinventarioConceptosMovil;
import com.alrerix.fensmovil.dto.AutoinventarioMovil;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import com.alrerix.fensmovil.dto.ClienteCobranzaMovil;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import com.zj.btsdk.PrintPic;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * Prints an inventory cut report on a P25 printer by appending TextPrinter_Zjiang lines to
 * deviceP25 and flushing them in batches. The field fechaInvIn is set only when initial inventory
 * rows exist. The waste query below reads it even when it was never set.
 */
/**
 * Se encarga de realizar la impresion de todo lo necesario en la pda y manejar sus errores
 */
/**
 * Builds receipts for a Fenrino P25-style printer: each block of text goes into its own
 * TextPrinter_Zjiang, is queued on deviceP25, and everything queued is sent by one print() call at
 * the end of each method.
 */
/*
 * Construye e imprime los comprobantes en la impresora Zjiang (P25).
 */
/**
 * Builds and sends printed receipts (expense receipt and physical exchange) to the Device held in
 * deviceP25. Both public methods need deviceP25 and parent_activity set first, because neither one
 * is assigned in this class.
 */
/**
 * Builds and sends a Zjiang-printer ticket for a virtual-product order. deviceP25 and
 * parent_activity start null here and are used without checks, so both must be set before
 * printPedidoVirtual runs.
 */
/**
 * Builds a sale receipt for the Zjiang printer by appending TextPrinter_Zjiang blocks to deviceP25
 * and printing in three batches: header, item detail, then totals and footer. deviceP25 and
 * parent_activity must be set before any print call.
 */
/**
 * Builds receipt lines for the Zjiang printer and appends each one to deviceP25 as it goes.
 * deviceP25 and parent_activity start out null, so both must be set before any method here runs.
 * When noAgruparPorMarcas is true, product lines also show the product's brand in brackets.
 */
/**
 * Prints electronic fiscal receipts (CFDI) on a P25 printer: builds and sends
 * the receipt body, then prints the QR code.
 */
/**
 * Builds a ticket by appending TextPrinter_Zjiang blocks to deviceP25 in print order, then sends
 * the whole job with print() at the end. Nothing is printed until every block has been appended.
 */
/**
 * Builds and prints the cash-register closing tickets on the Zjiang printer. Each section is
 * queued with deviceP25.append in print order, and nothing reaches paper until deviceP25.print()
 * at the end.
 */
// Builds and prints the bulk ("granel") report and the waste ("merma") report on the P25 device.
/**
 * Builds P25 receipts by appending TextPrinter_Zjiang blocks to deviceP25 in the order they should
 * print, then printing and clearing the queue in one go.
 */
/**
 * Builds text tickets for the printer device by appending formatted blocks to deviceP25 and
 * printing them at the end. deviceP25 and parent_activity must be set before any print method is
 * called; both start as null.
 */
// Impresion de recibos en la impresora Zjiang.
public class ImpresionBO_Zjiang {

	public static final int TIPO_IMPRESORA_BLUE_BAMBOO = 1;
	public static final int TIPO_IMPRESORA_ZJIANG = 2;

    /**
     * Each print method queues TextPrinter_Zjiang blocks here with append, then calls print and
     * clearPrinters, so blocks from one receipt never carry over to the next.
     */
    private Device deviceP25 = null;

    /**
     * The application context of this Context is cast to DatosSesion. A Context whose application
     * is not a DatosSesion throws ClassCastException on the cast.
     */
    private Context parent_activity = null;
	
	private ClienteMovilBO clienteMovilBO; 		// Cliente del comprobante que se imprime
	private DevolucionMovilBO devolucionMovilBO;
	private boolean copyReceipt = false;          // Si copyReceipt = true, entonces se esta imprimiendo una copia del recibo
	private boolean isCancelacion = false;
	private boolean noAgruparPorMarcas = false;
	Date fechaInvIn;
	private Administracion administracion = Administracion.INSTANCE;
	Preference preference;
	private boolean applyLineBreak = true;
	/** Valida si hay un dispositivo conectado y lista para imprimir **/
	public boolean isDeviceConnectionActive(){
		boolean resultado = true;
		// The session lookup runs only while deviceP25 is still null; once a device is held, later
		// calls go straight to the connection check.
		if(deviceP25 == null){
			DatosSesion sesion = null;
			Context context = this.parent_activity;
			sesion = (DatosSesion)parent_activity.getApplicationContext();
			if(sesion == null){
				DatosSesionBO sesionBO = new DatosSesionBO(context, null);
				sesionBO.loadPreferences();
				sesion = sesionBO.getAppSesion();
			}
			deviceP25 =sesion.getDeviceP25();
			if(deviceP25 != null) {
				// After a successful connect, a GenericPrinter built from the P25
				// power-off time is sent and the queue is cleared before the device is
				// stored back into the session.
				if (deviceP25.connect()) {
					GenericPrinter generic = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
					deviceP25.append(generic);
					deviceP25.print();
					deviceP25.clearPrinters();
					sesion.setDeviceP25(deviceP25);
				}
			}
		}
		if(deviceP25 != null) {
			if (deviceP25.isConectionActive()) {
				// The printer type is read from preferences on every check, so a change made in
				// settings takes effect on the next print without reconnecting.
				preference=new Preference(parent_activity);
				int typePrinter = preference.getTypePrinter();

				// A stored printer type above 1 is kept as it is, while 0, 1 or any negative value
				// falls back to TIPO_IMPRESORA_ZJIANG, so this class never configures the device
				// as TIPO_IMPRESORA_BLUE_BAMBOO.
				if (typePrinter > 1) {
					deviceP25.setTipoImpresora(typePrinter);
				} else {
					deviceP25.setTipoImpresora(ImpresionBO_Zjiang.TIPO_IMPRESORA_ZJIANG);
				}

				return resultado;
			} else {
				Toast.makeText(parent_activity, "No se encuentra la conexión activa: 002", Toast.LENGTH_SHORT).show();
			}
		} else{
			Toast.makeText(parent_activity, "Sin datos de impresora: 001", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/** Imprime un recibo de acumuladores usados con sus pedidos relacionados **/
	public void printReciboUsados(AcumuladoresUsadosMovil usado) {

        PermisoAplicacionMovilBO bo = new PermisoAplicacionMovilBO(parent_activity);
        bo.getPermisosAplicacion();

		// The connection is checked before anything is appended, so nothing is queued on the
		// device when printing is aborted.
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}
		// Company data comes from the application context, not from the activity context that the
		// connection check casts.
		DatosSesion sesion = (DatosSesion)parent_activity.getApplicationContext();
        WsItemSucursal datosEmpresa = sesion.getDatosEmpresa();

        // A line separator is queued ahead of the first divider so the receipt starts below
        // whatever was printed before.
        TextPrinter_Zjiang lineBreaksTemp = new TextPrinter_Zjiang();
        lineBreaksTemp.createlineSeparator();
        this.deviceP25.append(lineBreaksTemp);
        // separador de linea para inicio de impresion
        TextPrinter_Zjiang divisorI = new TextPrinter_Zjiang();
        divisorI.setAling((byte) 49);
        divisorI.setText("*********************");
        deviceP25.append(divisorI);

        // Datos de la empresa en el encabezado
        if((sesion.getDatosEmpresa().isPrintRazonSocial()==1)) {
            TextPrinter_Zjiang titulo = new TextPrinter_Zjiang();
            titulo.setAling((byte) 49);
            titulo.setFont_type((byte) 0);
            titulo.setText(datosEmpresa.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(titulo);
        }

        if((sesion.getDatosEmpresa().isPrintNombreComercial()==1)) {
            TextPrinter_Zjiang encabezado = new TextPrinter_Zjiang();
            encabezado.setAling((byte) 49);
            encabezado.setFont_type((byte) 0);
            encabezado.setText(datosEmpresa.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(encabezado);
        }

        // The phone line needs both the branch flag set to 1 and a contact number different from
        // the empty string.
        if (sesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 &&
                !"".equals(datosEmpresa.getContactoCelular())) {
            TextPrinter_Zjiang encabezado = new TextPrinter_Zjiang();
            encabezado.setAling((byte) 49);
            encabezado.setFont_type((byte) 1);
            encabezado.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
            deviceP25.append(encabezado);
        }

        TextPrinter_Zjiang divisorIFin = new TextPrinter_Zjiang();
        divisorIFin.setAling((byte) 49);
        divisorIFin.setText("*********************");
        deviceP25.append(divisorIFin);

        // The pauses grow from 1000 to 2000 to 3000 ms as the batches get longer; clearPrinters
        // runs before each pause so the next batch starts from an empty queue.
        try {
            deviceP25.print2();
            deviceP25.clearPrinters();
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        TextPrinter_Zjiang titulo2 = new TextPrinter_Zjiang();
        titulo2.setAling((byte) 49);
        titulo2.setFont_type((byte) 0);
        titulo2.setText("recibo acumuladores usados\n".toUpperCase());
        deviceP25.append(titulo2);

        ClienteMovilBO boCliente = new ClienteMovilBO(parent_activity, usado.getIdCliente());

        TextPrinter_Zjiang cliente = new TextPrinter_Zjiang();
        cliente.setAling((byte) 49);
        cliente.setFont_type((byte) 0);
        cliente.setText(boCliente.getClienteMovil().getRazonSocial());
        deviceP25.append(cliente);

        TextPrinter_Zjiang vendedor = new TextPrinter_Zjiang();
        vendedor.setAling((byte) 48);
        EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado());
        EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();
        // The seller name is printed only when the employee and all three name parts are non-null;
        // otherwise "VENDEDOR: " is printed with no name.
        String nombreEmpleado = empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null ? empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno() : "";
        // The seller line is cut or padded to exactly 31 characters, and the trailing newline
        // counts toward that width.
        vendedor.setText(StringManage.getExactString("VENDEDOR: " + nombreEmpleado.toUpperCase() + "\n", 31, ' ', 2));
        deviceP25.append(vendedor);

        TextPrinter_Zjiang fehcacreacuion = new TextPrinter_Zjiang();
        fehcacreacuion.setAling((byte) 49);
        fehcacreacuion.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(fehcacreacuion);

        TextPrinter_Zjiang folio = new TextPrinter_Zjiang();
        folio.setAling((byte) 49);
        folio.setText("FOLIO MOVIL: "+usado.getFolioMovilRecolectado());
        deviceP25.append(folio);

        TextPrinter_Zjiang divisorI2 = new TextPrinter_Zjiang();
        divisorI2.setAling((byte) 49);
        divisorI2.setText("*********************");
        deviceP25.append(divisorI2);

        TextPrinter_Zjiang detalles = new TextPrinter_Zjiang();
        detalles.setAling((byte) 48);
        detalles.setText("Detalles");
        deviceP25.append(detalles);

        TextPrinter_Zjiang divisorIFin2 = new TextPrinter_Zjiang();
        divisorIFin2.setAling((byte) 49);
        divisorIFin2.setText("*********************");
        deviceP25.append(divisorIFin2);

        try {
            deviceP25.print2();
            deviceP25.clearPrinters();
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        TextPrinter_Zjiang grupo1 = new TextPrinter_Zjiang();
        grupo1.setAling((byte) 48);
        // Each group row is two 15-character cells joined by one space, giving 31 characters. The
        // weight cell includes its newline, so the monto is printed on its own row with a
        // different alignment value.
        grupo1.setText(StringManage.getExactString("GRUPO 1: "+usado.getGrupo1(),15,' ',2)+" "+ StringManage.getExactString("PESO: "+usado.getPeso1()+"\n",15,' ',1));
        deviceP25.append(grupo1);

        TextPrinter_Zjiang grupo1M = new TextPrinter_Zjiang();
        grupo1M.setAling((byte) 50);
        grupo1M.setText(StringManage.getExactString("MONTO: $"+usado.getMontoGrupo1()+"\n",15,' ',1));
        deviceP25.append(grupo1M);

        TextPrinter_Zjiang grupo2 = new TextPrinter_Zjiang();
        grupo2.setAling((byte) 48);
        grupo2.setText(StringManage.getExactString("GRUPO 2: "+usado.getGrupo2(),15,' ',2)+" "+ StringManage.getExactString("PESO: "+usado.getPeso2()+"\n",15,' ',1));
        deviceP25.append(grupo2);

        TextPrinter_Zjiang grupo2M = new TextPrinter_Zjiang();
        grupo2M.setAling((byte) 50);
        grupo2M.setText(StringManage.getExactString("MONTO: $"+usado.getMontoGrupo2()+"\n",15,' ',1));
        deviceP25.append(grupo2M);

        TextPrinter_Zjiang grupo3 = new TextPrinter_Zjiang();
        grupo3.setAling((byte) 48);
        grupo3.setText(StringManage.getExactString("GRUPO 3: "+usado.getGrupo3(),15,' ',2)+" "+ StringManage.getExactString("PESO: "+usado.getPeso3()+"\n",15,' ',1));
        deviceP25.append(grupo3);

        TextPrinter_Zjiang grupo3M = new TextPrinter_Zjiang();
        grupo3M.setAling((byte) 50);
        grupo3M.setText(StringManage.getExactString("MONTO: $"+usado.getMontoGrupo3()+"\n",15,' ',1));
        deviceP25.append(grupo3M);

        TextPrinter_Zjiang grupo4 = new TextPrinter_Zjiang();
        grupo4.setAling((byte) 48);
        grupo4.setText(StringManage.getExactString("GRUPO 4: "+usado.getGrupo4(),15,' ',2)+" "+ StringManage.getExactString("PESO: "+usado.getPeso4()+"\n",15,' ',1));
        deviceP25.append(grupo4);

        TextPrinter_Zjiang grupo4M = new TextPrinter_Zjiang();
        grupo4M.setAling((byte) 50);
        grupo4M.setText(StringManage.getExactString("MONTO: $"+usado.getMontoGrupo4()+"\n",15,' ',1));
        deviceP25.append(grupo4M);

        TextPrinter_Zjiang grupo5 = new TextPrinter_Zjiang();
        grupo5.setAling((byte) 48);
        grupo5.setText(StringManage.getExactString("GRUPO 5: "+usado.getGrupo5(),15,' ',2)+" "+ StringManage.getExactString("PESO: "+usado.getPeso5()+"\n",15,' ',1));
        deviceP25.append(grupo5);

        TextPrinter_Zjiang grupo5M = new TextPrinter_Zjiang();
        grupo5M.setAling((byte) 50);
        grupo5M.setText(StringManage.getExactString("MONTO: $"+usado.getMontoGrupo5()+"\n",15,' ',1));
        deviceP25.append(grupo5M);

        TextPrinter_Zjiang grupo6 = new TextPrinter_Zjiang();
        grupo6.setAling((byte) 48);
        grupo6.setText(StringManage.getExactString("GRUPO 6: "+usado.getGrupo6(),15,' ',2)+" "+ StringManage.getExactString("PESO: "+usado.getPeso6()+"\n",15,' ',1));
        deviceP25.append(grupo6);

        TextPrinter_Zjiang grupo6M = new TextPrinter_Zjiang();
        grupo6M.setAling((byte) 50);
        grupo6M.setText(StringManage.getExactString("MONTO: $"+usado.getMontoGrupo6()+"\n",15,' ',1));
        deviceP25.append(grupo6M);

        TextPrinter_Zjiang grupo7 = new TextPrinter_Zjiang();
        grupo7.setAling((byte) 48);
        grupo7.setText(StringManage.getExactString("GRUPO 7: "+usado.getGrupo7(),15,' ',2)+" "+ StringManage.getExactString("PESO: "+usado.getPeso7()+"\n",15,' ',1));
        deviceP25.append(grupo7);

        TextPrinter_Zjiang grupo7M = new TextPrinter_Zjiang();
        grupo7M.setAling((byte) 50);
        // The last group adds two extra newlines to leave a gap before the total.
        grupo7M.setText(StringManage.getExactString("MONTO: $"+usado.getMontoGrupo7()+"\n\n\n",15,' ',1));
        deviceP25.append(grupo7M);

        TextPrinter_Zjiang total = new TextPrinter_Zjiang();
        total.setAling((byte) 50);
        // The total is printed in the same 15-character cell width as each group's monto.
        total.setText(StringManage.getExactString("TOTAL: $"+usado.getMontoTotal()+"\n\n\n",15,' ',1));
        deviceP25.append(total);

        TextPrinter_Zjiang separentPedido = new TextPrinter_Zjiang();
        separentPedido.setAling((byte) 49);
        separentPedido.setText("*********************");
        deviceP25.append(separentPedido);
        TextPrinter_Zjiang pedidoRelacion = new TextPrinter_Zjiang();
        pedidoRelacion.setAling((byte) 49);
        pedidoRelacion.setText("PEDIDOS RELACIONADOS");
        deviceP25.append(pedidoRelacion);
        TextPrinter_Zjiang separentPedido2 = new TextPrinter_Zjiang();
        separentPedido2.setAling((byte) 49);
        separentPedido2.setText("*********************");
        deviceP25.append(separentPedido2);

        // Pedidos a los que se aplicaron los acumuladores usados
        AcumuladoresUsadosPedidoDaoImpl dao_usado_pedido= new AcumuladoresUsadosPedidoDaoImpl(parent_activity);
        PedidoMovilDaoImpl pedido_dao= new PedidoMovilDaoImpl(parent_activity);
        // Rows are fetched by a dynamic where clause, and each match prints one folio and amount
        // row; an empty result prints only the PEDIDOS RELACIONADOS header.
        List<AcumuladoresUsadosPedidoMovil> usados = dao_usado_pedido.findDynamicWhere(" id_acumulador_usado_movil = " + usado.getIdAcumuladorUsadoMovil());
        for (AcumuladoresUsadosPedidoMovil usadoPedido : usados){
            // Each order is looked up by its server id taken from the link row, not by the local
            // mobile id.
            PedidoMovil datopedialmente=pedido_dao.findByIdServerPedido(usadoPedido.getIdPedido());
            TextPrinter_Zjiang pu = new TextPrinter_Zjiang();
            pu.setAling((byte) 48);
            // The folio and applied amount share the same 15 + 1 + 15 column layout used for the
            // group rows.
            pu.setText(StringManage.getExactString("FOLIO: "+datopedialmente.getFolioPedido(),15,' ',2)+" "+ StringManage.getExactString("MONTO: $"+usadoPedido.getMontoAplicado(),15,' ',1));
            deviceP25.append(pu);
        }
        try {
            deviceP25.print2();
            deviceP25.clearPrinters();
            Thread.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // separador de linea para fin de impresion
        TextPrinter_Zjiang divisorFin = new TextPrinter_Zjiang();
        divisorFin.setAling((byte) 49);
        divisorFin.setText("*********************");
        deviceP25.append(divisorFin);

        //Lines breaks
        TextPrinter_Zjiang lineBreaksTempFinal = new TextPrinter_Zjiang();
        lineBreaksTempFinal.saltoLinea();
        deviceP25.append(lineBreaksTempFinal);
        TextPrinter_Zjiang lineBreaksTempFinal2= new TextPrinter_Zjiang();
        lineBreaksTempFinal2.saltoLinea();
        deviceP25.append(lineBreaksTempFinal2);
        //Line Firma
        TextPrinter_Zjiang lineFirma= new TextPrinter_Zjiang();
        lineFirma.createlineFirma();
        deviceP25.append(lineFirma);
        //Firma Cliente
        TextPrinter_Zjiang firmaClienteText = new TextPrinter_Zjiang();
        firmaClienteText.setAling((byte) 49);
        firmaClienteText.setFont_type((byte) 1);
        firmaClienteText.setText("FIRMA CLIENTE");
        deviceP25.append(firmaClienteText);
        //Saltos de linea para colocar firma
        TextPrinter_Zjiang lineBreaksTempFinal3= new TextPrinter_Zjiang();
        lineBreaksTempFinal3.saltoLinea();
        deviceP25.append(lineBreaksTempFinal3);
        TextPrinter_Zjiang lineBreaksTempFinal4= new TextPrinter_Zjiang();
        lineBreaksTempFinal4.saltoLinea();
        deviceP25.append(lineBreaksTempFinal4);
        // The final batch uses print rather than print2, and the queue is cleared afterwards so
        // the next receipt starts empty.
        deviceP25.print();
        deviceP25.clearPrinters();
    }


	/**
	 * Prints the report of used items still pending inventory: company header, seller, print date,
	 * the seven group counters and the total. It returns early when the printer is not connected.
	 * The permissions are loaded here, but their result is not used in this method.
	 */
	public void printReporteUsados(){
        /**************** seccion para preparar datos para impresion **********************************************************************************************/
        PermisoAplicacionMovilBO permisoAplicacionBO = new PermisoAplicacionMovilBO(parent_activity);
		permisoAplicacionBO.getPermisosAplicacion();

		// The connection is checked after the permissions are loaded but before anything is
		// appended. When there is no printer, nothing is queued and only a message is shown.
		if(!isDeviceConnectionActive()){
			Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		/************* datos de la empresa y sucursal ********************************/
		DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = sesion.getDatosEmpresa();

		TextPrinter_Zjiang text8;
		
        /********************  preparar impresora *********************************************/
		
		TextPrinter_Zjiang texto100 = new TextPrinter_Zjiang();
		
		/*********** linea separadora **************************************************/
		texto100.createlineSeparator();
		
		deviceP25.append(texto100);
		
		/******************    Encabezado de sesion de impresion ***********************/
		texto100 = new TextPrinter_Zjiang();
        texto100.setAling((byte) 49);
        texto100.setText("*********************");
        deviceP25.append(texto100);

        /********** datos de la empresa *************************************************/
        if(sesion.getDatosEmpresa().isPrintRazonSocial() == 1){
        	text8 = new TextPrinter_Zjiang();
        	text8.setAling((byte) 49);
        	text8.setFont_type((byte) 0);
        	text8.setText(datosEmpresa.getRazonSocial().toUpperCase()+"\n");
            deviceP25.append(text8);
        }
        
        if(sesion.getDatosEmpresa().isPrintNombreComercial() == 1){
        	text8 = new TextPrinter_Zjiang();
        	text8.setAling((byte) 49);
        	text8.setFont_type((byte) 0);
        	text8.setText(datosEmpresa.getNombreComercial().toUpperCase()+"\n");
            deviceP25.append(text8);
        }
        
        // The phone line is skipped when the contact number is the empty string. A null number
        // passes this check and then fails at toUpperCase.
        if(sesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosEmpresa.getContactoCelular())){
        	text8    = new TextPrinter_Zjiang();
            text8.setAling((byte) 49);
            text8.setFont_type((byte) 1);
            text8.setText(" Tel: "+datosEmpresa.getContactoCelular().toUpperCase()+"\n");
            
            deviceP25.append(text8);
        }
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("*********************");
        
        deviceP25.append(text8);
		
		// The header is printed and the buffer cleared before the next block is appended, so every
		// print2 call sends only the lines appended since the last clear. The one second pause
		// gives the printer time before more data is sent. An interrupt is only logged and
		// printing goes on.
		try {
			deviceP25.print2();
			deviceP25.clearPrinters();
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setFont_type((byte) 0);
        text8.setText("usados pendientes de inventario\n".toUpperCase());
        deviceP25.append(text8);
		
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 48);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado());
        String nombreEmpleado = "";
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        // The seller name is used only when the employee and all three name parts are non-null.
        // Otherwise the line prints "VENDEDOR: " with nothing after it.
        if( empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null ){
        	nombreEmpleado = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
        }
        // Left-aligned (48) and fitted to 31 characters with getExactString mode 2. The trailing
        // newline counts toward those 31 characters.
        text8.setText(StringManage.getExactString(("VENDEDOR: "+nombreEmpleado).toUpperCase()+"\n", 31, ' ', 2));
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(text8);
        
        /****************** imprimir encabezado ********************************************/
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("*********************");
        deviceP25.append(text8);
        
        try {
			deviceP25.print2();
			deviceP25.clearPrinters();
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		AcumuladoresUsadosDaoImpl acumuladoresUsadosDAO = new AcumuladoresUsadosDaoImpl(parent_activity);
		// The seven group counters and the total all come from one query, read once, and each
		// value is printed on its own centered line.
		AcumuladoresUsadosDaoImpl.CorteCajaResumen corteResumen = acumuladoresUsadosDAO.findCorteCajaInfo();

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText("GRUPO 1: "+ corteResumen.getGrupo1() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText("GRUPO 2: "+ corteResumen.getGrupo2() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText("GRUPO 3: "+ corteResumen.getGrupo3() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText("GRUPO 4: "+ corteResumen.getGrupo4() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText("GRUPO 5: "+ corteResumen.getGrupo5() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText("GRUPO 6: "+ corteResumen.getGrupo6() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText("GRUPO 7: "+ corteResumen.getGrupo7() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText( "*********************" );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText( "TOTA: " + corteResumen.getTotal() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText( "*********************" );
		deviceP25.append(text8);

		// The final block goes out through print instead of print2, and the buffer is cleared so
		// the next report starts empty.
		deviceP25.print();
		deviceP25.clearPrinters();
	}

	/**
	 * Prints the final return report: the same header as the used-items report, then one row per
	 * article with stock and its quantity, then a seller signature line. The result of the
	 * permission lookup decides whether each article's key is printed in front of its name.
	 */
	public void printReporteDevolucionFinal(){
        /**************** seccion para preparar datos para impresion **********************************************************************************************/
        PermisoAplicacionMovilBO permisoAplicacionBO = new PermisoAplicacionMovilBO(parent_activity);
		PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionBO.getPermisosAplicacion();

		if(!isDeviceConnectionActive()){
			Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		/************* datos de la empresa y sucursal ********************************/
		DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = sesion.getDatosEmpresa();

		TextPrinter_Zjiang text8;
		
        /********************  preparar impresora *********************************************/
		
		TextPrinter_Zjiang texto100 = new TextPrinter_Zjiang();
		
		/*********** linea separadora **************************************************/
		texto100.createlineSeparator();
		
		deviceP25.append(texto100);
		
		/******************    Encabezado de sesion de impresion ***********************/
		texto100 = new TextPrinter_Zjiang();
        texto100.setAling((byte) 49);
        texto100.setText("*********************");
        deviceP25.append(texto100);

        /********** datos de la empresa *************************************************/
        if(sesion.getDatosEmpresa().isPrintRazonSocial() == 1){
        	text8 = new TextPrinter_Zjiang();
        	text8.setAling((byte) 49);
        	text8.setFont_type((byte) 0);
        	text8.setText(datosEmpresa.getRazonSocial().toUpperCase()+"\n");
            deviceP25.append(text8);
        }
        
        if(sesion.getDatosEmpresa().isPrintNombreComercial() == 1){
        	text8 = new TextPrinter_Zjiang();
        	text8.setAling((byte) 49);
        	text8.setFont_type((byte) 0);
        	text8.setText(datosEmpresa.getNombreComercial().toUpperCase()+"\n");
            deviceP25.append(text8);
        }
        
        if(sesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosEmpresa.getContactoCelular())){
        	text8    = new TextPrinter_Zjiang();
            text8.setAling((byte) 49);
            text8.setFont_type((byte) 1);
            text8.setText(" Tel: "+datosEmpresa.getContactoCelular().toUpperCase()+"\n");
            
            deviceP25.append(text8);
        }
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("*********************");
        
        deviceP25.append(text8);
		
		try {
			deviceP25.print2();
			deviceP25.clearPrinters();
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setFont_type((byte) 0);
        text8.setText("Devolucion final\n".toUpperCase());
        deviceP25.append(text8);
		
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 48);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado());
        String nombreEmpleado = "";
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        if( empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null ){
        	nombreEmpleado = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
        }
        text8.setText(StringManage.getExactString(("VENDEDOR: "+nombreEmpleado).toUpperCase()+"\n", 31, ' ', 2));
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(text8);
        
        /****************** imprimir encabezado ********************************************/
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("*********************");
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 48);
        text8.setText("Articulo                Cantidad");
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("*********************");
        deviceP25.append(text8);
        
        // This pause is two seconds, longer than the one after the company header, before the
        // article rows start.
        try {
			deviceP25.print2();
			deviceP25.clearPrinters();
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
        /*********** seccion de articulos con existencia ***************************************/
        List<ConceptoMovil> articulosDisponibles = new ArrayList<ConceptoMovil>();
        
        // If the query throws, the exception is only logged and the list stays empty, so the
        // report still prints with just the headers and the signature block.
        try {
			ConceptoMovilDaoImpl conceptoDao = new ConceptoMovilDaoImpl(parent_activity);
			// Only articles with stock above zero and estatus 1 are listed.
			articulosDisponibles = conceptoDao.findByDynamicWhere(" stock>0 and estatus=1 ");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
        // Each article is sent to the printer and the buffer cleared on its own, with a 3 second
        // pause after it, so a long list takes at least three seconds per article to print. An
        // exception on one article is caught inside the loop, so that article is skipped and the
        // rest still print.
        if( articulosDisponibles.size() > 0 ){
        	for( ConceptoMovil articulo : articulosDisponibles ){
        		try{
	        		String valoreCodigoArticulo = articulo.getNombre();
	        		
	        		 // The key goes through getValidString before it is joined to the name. This
	        		 // line is reached only if getPermisosAplicacion returned a non-null result. A
	        		 // null result throws inside the try, so every article row is skipped.
	        		 if( permisoAplicacionMovil.getMostrarClaveProducto() == 1  ){
	        			 valoreCodigoArticulo = StringManage.getValidString(articulo.getClave())+" "+valoreCodigoArticulo;
	        		}
	        		 
	        		text8 = new TextPrinter_Zjiang();
	        		text8.setAling((byte) 48);
	        		// The article name, with the key in front when that permission is on, is
	        		// fitted to 24 characters with getExactString mode 2. The stock is fitted to 6
	        		// characters with mode 1. With the single space between them the row is 31
	        		// characters, which matches the width of the "Articulo Cantidad" header.
	        		text8.setText(  
	        				StringManage.getExactString(valoreCodigoArticulo , 24, ' ', 2 )+
							" "+
							StringManage.getExactString(String.valueOf(articulo.getStock()),6,' ',1));
	        		
	                deviceP25.append(text8);
	                
	                deviceP25.print2();
					deviceP25.clearPrinters();
					Thread.sleep(3000);
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	}
        }
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("*********************");
        deviceP25.append(text8);
        
        // Two line feeds come before the signature line and two after the label, leaving room to
        // sign and to tear off the paper.
        text8 = new TextPrinter_Zjiang();
        text8.saltoLinea();
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.saltoLinea();
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.createlineFirma();
        deviceP25.append(text8);
		
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setFont_type((byte) 1);
        text8.setText("FIRMA DEL VENDEDOR");
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.saltoLinea();
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.saltoLinea();
        deviceP25.append(text8);
        
        deviceP25.print();
		deviceP25.clearPrinters();
	}

    /**
     * Prints the initial-inventory ticket in stages: company header, title with dates, then each
     * item as its own print job, then the customer signature text. It runs on the calling thread
     * and blocks it through all the sleeps.
     */
    public void printInventarioInicial(){
        final PermisoAplicacionMovilBO bo = new PermisoAplicacionMovilBO(parent_activity);
        final PermisoAplicacionMovil permisosAplicacion = bo.getPermisosAplicacion();

        // Validamos que haya una conexion a la impresora
        if(!this.isDeviceConnectionActive()) {
            Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
            return;
        }
        // The application context must be a DatosSesion, or this cast fails.
        final DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal ddatosEmpresa = datosSesion.getDatosEmpresa();

        // Empezamos con el ticket...
        TextPrinter_Zjiang txtSeparador = new TextPrinter_Zjiang();
        txtSeparador.createlineSeparator();
        this.deviceP25.append(txtSeparador);

        TextPrinter_Zjiang asteriscos = new TextPrinter_Zjiang();
        // 0x31 is used for centred lines and 0x30 for left-aligned ones throughout this ticket.
        asteriscos.setAling((byte) 0x31);
        asteriscos.setText("*********************");
        this.deviceP25.append(asteriscos);

        // These flags are ints, and 1 means "print"; any other value leaves the line out.
        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            TextPrinter_Zjiang empresaRazonSocial = new TextPrinter_Zjiang();
            empresaRazonSocial.setAling((byte) 0x31);
            empresaRazonSocial.setFont_type((byte) 0x00);
            // Name fields are printed upper-cased, so a null value throws here and aborts the
            // whole ticket.
            empresaRazonSocial.setText(ddatosEmpresa.getRazonSocial().toUpperCase() + "\n");
            this.deviceP25.append(empresaRazonSocial);
        }

        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            TextPrinter_Zjiang empresaNombreComercial = new TextPrinter_Zjiang();
            empresaNombreComercial.setAling((byte) 0x31);
            empresaNombreComercial.setFont_type((byte) 0x00);
            empresaNombreComercial.setText(ddatosEmpresa.getNombreComercial().toUpperCase() + "\n");
            this.deviceP25.append(empresaNombreComercial);
        }

        if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            // Only an empty string is skipped; a null contact number reaches toUpperCase and
            // throws.
            if(!"".equals(ddatosEmpresa.getContactoCelular()) ){
                TextPrinter_Zjiang txTelefono = new TextPrinter_Zjiang();
                txTelefono.setAling((byte) 0x31);
                txTelefono.setFont_type((byte) 0x01);
                txTelefono.setText(" Tel: " + ddatosEmpresa.getContactoCelular().toUpperCase() + "\n");
                this.deviceP25.append(txTelefono);
            }
        }

        TextPrinter_Zjiang asteriscos2 = new TextPrinter_Zjiang();
        asteriscos2.setAling((byte) 0x31);
        asteriscos2.setText("*********************");
        this.deviceP25.append(asteriscos2);

        // Header block is printed and the buffer cleared before the next block is built; the pause
        // gives the printer time to finish before more data is sent.
        try {
            this.deviceP25.print2();
            this.deviceP25.clearPrinters();
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        TextPrinter_Zjiang txTituloTicket = new TextPrinter_Zjiang();
        txTituloTicket.setAling((byte) 0x31);
        txTituloTicket.setFont_type((byte) 0x00);
        txTituloTicket.setText("Inventario inicial\n".toUpperCase());
        this.deviceP25.append(txTituloTicket);

        TextPrinter_Zjiang vendedor = new TextPrinter_Zjiang();
        vendedor.setAling((byte) 0x30);
        String sVendedor = "";
        EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();
        if (empleado != null) {
            // The full name is used only when all three parts are non-null; otherwise the vendor
            // is printed blank.
            sVendedor = empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null  ? empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno() : "";
        }
        // The vendor line is forced to exactly 31 chars, newline included, so a long name is cut
        // rather than wrapped.
        vendedor.setText(StringManage.getExactString("VENDEDOR: " + sVendedor.toUpperCase() + "\n", 31, (char) 0X20, 2) );
        this.deviceP25.append(vendedor);

        try {
            List<InventarioInicialVendedorMovil> lInventario = (new InventarioInicialMovilDaoImpl(parent_activity)).findAll();
            // The inventory date comes from the first row; with no rows the line is left out.
            if (lInventario.size() > 0) {
                TextPrinter_Zjiang fechaInventario = new TextPrinter_Zjiang();
                fechaInventario.setAling((byte) 0x31); // Se alinea al centro
                fechaInventario.setText("Fecha inv.: " + DateManage.dateTimeToHumanReadableString(lInventario.get(0).getFechaRegistro()));
                this.deviceP25.append(fechaInventario);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        TextPrinter_Zjiang fechaExpedicion = new TextPrinter_Zjiang();
        fechaExpedicion.setAling((byte) 0x31); // Se alinea al centro
        Date dN = new Date();
        fechaExpedicion.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(dN));
        this.deviceP25.append(fechaExpedicion);

        TextPrinter_Zjiang asteriscos3 = new TextPrinter_Zjiang();
        asteriscos3.setAling((byte) 0x31);
        asteriscos3.setText("*********************");
        this.deviceP25.append(asteriscos3);

        TextPrinter_Zjiang salto5 = new TextPrinter_Zjiang();
        salto5.setAling((byte) 0x30);
        // The gap puts "Cantidad" at column 25, the first character after the 24-char name field
        // and its separating space.
        String sSalto5 = "Articulo                Cantidad";
        salto5.setText(sSalto5);
        this.deviceP25.append(salto5);

        TextPrinter_Zjiang salto6 = new TextPrinter_Zjiang();
        salto6.setAling((byte) 0x30);
        String sSalto6 = "Descripcion";
        salto6.setText(sSalto6);
        this.deviceP25.append(salto6);

        TextPrinter_Zjiang asteriscos4 = new TextPrinter_Zjiang();
        asteriscos4.setAling((byte) 0x31);
        asteriscos4.setText("*********************");
        this.deviceP25.append(asteriscos4);

        // Title and column headers go out as a separate job, with a longer 2 second pause before
        // the item loop starts.
        try {
            this.deviceP25.print2();
            this.deviceP25.clearPrinters();
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Buscamos los articulos con stock...
        List<String> idConceptos = new ArrayList<>();
        try{
            // Only the inventory rows below drive what gets printed; the result of this stock
            // query is thrown away and adds nothing to the ticket.
            new ConceptoMovilDaoImpl(parent_activity).findByDynamicWhere(" stock>0");
            // Una vez teniendo los datos del stock, procedo a la impresion del articulo
            List<InventarioInicialVendedorMovil> lInventario = (new InventarioInicialMovilDaoImpl(parent_activity)).findAll();
            if (lInventario.size() > 0) {
                for (InventarioInicialVendedorMovil ii : lInventario){
                    ConceptoMovilDaoImpl conceptoDao = new ConceptoMovilDaoImpl(parent_activity);
                    // A row whose concept is not found makes concepto null; the
                    // NullPointerException escapes the inner catch, which only handles
                    // InterruptedException, and the outer catch ends the item loop, so later items
                    // are skipped.
                    ConceptoMovil concepto = conceptoDao.findByPrimaryKeyServer("id_server_concepto=",ii.getIdConcepto());
                    try {
                        String sPlantilla = concepto.getNombre();
                        String sClave = "";
                        // The product key is added before the name only when the application
                        // permission is 1, and it shares the same 24-char field, so it shortens
                        // the visible name.
                        if(permisosAplicacion.getMostrarClaveProducto() == 1){
                            sClave = StringManage.getValidString(concepto.getClave());
                            sPlantilla = sClave + " " +sPlantilla;
                        }

                        TextPrinter_Zjiang txtCantidadNombreArticulo = new TextPrinter_Zjiang();
                        txtCantidadNombreArticulo.setAling((byte) 0x30);
                        // Item line: name (with the key in front when allowed) padded or cut to 24
                        // chars, a space, then the quantity in 6 chars, 31 chars in total, the
                        // same width as the vendor line.
                        txtCantidadNombreArticulo.setText(StringManage.getExactString(sPlantilla,24, (char) 0x20, 2) +
                                                          " "+ StringManage.getExactString(String.valueOf(ii.getCantidad()),6, (char) 0x20, 1));
                        this.deviceP25.append(txtCantidadNombreArticulo);
                        TextPrinter_Zjiang extraCantidadNombreArticulo = new TextPrinter_Zjiang();
                        extraCantidadNombreArticulo.setAling((byte) 0x30);
                        String sDescripcion = concepto.getDescripcion();
                        // The description takes its own line of 28 chars under the name, matching
                        // the second header line "Descripcion".
                        extraCantidadNombreArticulo.setText(StringManage.getExactString(sDescripcion, 28, (char) 0x20, 2));
                        this.deviceP25.append(extraCantidadNombreArticulo);

                        // Datos del articulo
                        this.deviceP25.print2();
                        this.deviceP25.clearPrinters();
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch(Exception e){
            LOG.e(this.getClass().getSimpleName(),"printInventarioInicial", "Error: " + e.toString() + " " + e.getLocalizedMessage(), this.parent_activity);
        }

        TextPrinter_Zjiang asteriscos5 = new TextPrinter_Zjiang();
        asteriscos5.setAling((byte) 0x31);
        asteriscos5.setText("*********************");
        this.deviceP25.append(asteriscos5);

        TextPrinter_Zjiang salto3555 = new TextPrinter_Zjiang();
        salto3555.saltoLinea();
        this.deviceP25.append(salto3555);

        TextPrinter_Zjiang salto33Fiesta = new TextPrinter_Zjiang();
        salto33Fiesta.saltoLinea();
        this.deviceP25.append(salto33Fiesta);

        TextPrinter_Zjiang txtFirmaSeparador = new TextPrinter_Zjiang();
        txtFirmaSeparador.createlineFirma();
        this.deviceP25.append(txtFirmaSeparador);

        TextPrinter_Zjiang txTituloFirma  = new TextPrinter_Zjiang();
        txTituloFirma.setAling((byte)0x31);
        txTituloFirma.setFont_type((byte) 0x01);
        txTituloFirma.setText("FIRMA DEL CLIENTE");
        this.deviceP25.append(txTituloFirma);

        TextPrinter_Zjiang firma = new TextPrinter_Zjiang();
        firma.setAling((byte) 0x31);
        firma.setText("Por medio de este comprobante");
        this.deviceP25.append(firma);

        TextPrinter_Zjiang firma2 = new TextPrinter_Zjiang();
        firma2.setAling((byte) 0x31);
        firma2.setText("acepto que el listado de");
        this.deviceP25.append(firma2);

        TextPrinter_Zjiang firma3 = new TextPrinter_Zjiang();
        firma3.setAling((byte) 0x31);
        firma3.setText("productos, es el que se");
        this.deviceP25.append(firma3);

        TextPrinter_Zjiang firma4 = new TextPrinter_Zjiang();
        firma4.setAling((byte) 0x31);
        firma4.setText("me ha sido otorgado por");
        this.deviceP25.append(firma4);

        TextPrinter_Zjiang firma5 = new TextPrinter_Zjiang();
        firma5.setAling((byte) 0x31);
        firma5.setText("la empresa para su");
        this.deviceP25.append(firma5);

        TextPrinter_Zjiang firma6 = new TextPrinter_Zjiang();
        firma6.setAling((byte) 0x31);
        firma6.setText("comercializacion");
        this.deviceP25.append(firma6);


        // The closing block uses print() rather than print2() like the earlier blocks, and it has
        // no pause after it.
        this.deviceP25.print();
        this.deviceP25.clearPrinters();
    }

    /**
     * Prints the inventory cut report on the P25 printer: company header, seller,
     * inventory lines, waste and totals.
     */
    public void printCorteInventario() {
        PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        if (isDeviceConnectionActive()) {
            DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());
            WsItemSucursal wsItemSucursal = datosSesion.getDatosEmpresa();
            TextPrinter_Zjiang linea = new TextPrinter_Zjiang();
            linea.createlineSeparator();
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************");
            deviceP25.append(linea);
            // The company name lines depend on the branch flags, where 1 means print. The byte 49
            // is passed to setAling for centered lines and 48 for the item columns. The values 48,
            // 49 and 50 are the only alignment values used here.
            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
                linea = new TextPrinter_Zjiang();
                linea.setAling((byte) 49);
                linea.setFont_type((byte) 0);
                linea.setText(wsItemSucursal.getRazonSocial().toUpperCase() + "\n");
                deviceP25.append(linea);
            }
            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
                linea = new TextPrinter_Zjiang();
                linea.setAling((byte) 49);
                linea.setFont_type((byte) 0);
                linea.setText(wsItemSucursal.getNombreComercial().toUpperCase() + "\n");
                deviceP25.append(linea);
            }
            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(wsItemSucursal.getContactoCelular())) {
                linea = new TextPrinter_Zjiang();
                linea.setAling((byte) 49);
                linea.setFont_type((byte) 1);
                linea.setText(" Tel: " + wsItemSucursal.getContactoCelular().toUpperCase() + "\n");
                deviceP25.append(linea);
            }
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setFont_type((byte) 0);
            linea.setText("Corte inventario\n".toUpperCase());
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 48);
            EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
            String nombreVendedor = "";
            if(empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno() !=null && empleadoMovil.getApellidoMaterno()!=null ){
                nombreVendedor = empleadoMovil.getNombre() + " " +  empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
            // The seller line is padded or cut to 31 characters by getExactString. The name stays
            // empty unless all three name parts are non-null.
            linea.setText(StringManage.getExactString("VENDEDOR: " +
                    nombreVendedor.toUpperCase() + "\n", 31, ' ', 2));
            deviceP25.append(linea);
            // Obtengo la fecha del inventario.
            try {
                InventarioInicialMovilDaoImpl dao = new InventarioInicialMovilDaoImpl(parent_activity);
                List<InventarioInicialVendedorMovil> inventarioInicial = dao.findAll();
                // When there is no initial inventory, the "Fecha inv." line is skipped, and any
                // error here is only logged.
                if(inventarioInicial.size()>0){
                    linea = new TextPrinter_Zjiang();
                    linea.setAling((byte) 49);
                    linea.setText("Fecha inv.: " +  DateManage.dateTimeToHumanReadableString(inventarioInicial.get(0).getFechaRegistro()));
                    deviceP25.append(linea);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //FECHA IMPRESION
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("Fecha imp.: " +  DateManage.dateTimeToHumanReadableString(new Date()));
            deviceP25.append(linea);
            // ENCABEZADO
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 48);
            linea.setText("ARTICULO");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 48);
            linea.setText("InvIn. Ent. Ven. InvAp. InvFin.\n");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************\n");
            deviceP25.append(linea);
            // The header is flushed before the product loop. The 4 s pause gives the printer time
            // to finish before more data is sent.
            deviceP25.print2();  // imprimir
            deviceP25.clearPrinters();// limpiar comandos
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //AHORA EMPEZAREMOS A TRAER LOS DATOS DE LOS PRODUCTOS
            InventarioInicialMovilDaoImpl dao = new InventarioInicialMovilDaoImpl(parent_activity);
            List<InventarioInicialVendedorMovil> inventarioInicial = dao.findAll();
            double totalVendido = 0.0;
            double totalProductosVendidos = 0.0;
            double totalDevueltoCliente = 0.0;
            // With no initial inventory rows, no product lines are printed and the sales totals
            // stay 0.
            if(inventarioInicial.size()>0){
                // Obtengo la fecha de inicio para filtrar datos
                fechaInvIn = inventarioInicial.get(0).getFechaRegistro();
                List<PedidoProductoMovil> listaPedidoProductoMovil = new ArrayList<>();
                try {
                    PedidoProductoMovilDaoImpl pedProdMovilDao = new PedidoProductoMovilDaoImpl(parent_activity);
                    String condWhere = "";
                    String condWhereFecha = "fecha_pedido >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ";
                    // Orders count if they have status 2, or status 4 with original status 2 in
                    // the first group, and were placed at or after the initial inventory date. The
                    // date comes from DateManage.dateToSQLDateTime, so the comparison relies on
                    // that string format sorting the same way as the dates.
                    condWhere="(id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and " + condWhereFecha;
                    // Ordered products are summed per server concept, which gives one row per
                    // product with the total cantidad, subtotal and cantidad_oferta. Return lines
                    // (is_devolucion=0 filter) are excluded.
                    String sql = "SELECT  id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario,is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil " +
                            " WHERE id_movil_pedido IN ( " +
                            "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + condWhere +
                            ") AND is_devolucion=0 GROUP BY id_server_concepto";
                    listaPedidoProductoMovil = pedProdMovilDao.findByDynamicSelect(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for(InventarioInicialVendedorMovil inv : inventarioInicial )
                {
                    ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(inv.getIdConcepto());
                    if(conceptoMovil != null){
                        String claveProducto = "";
                        if(permisoAplicacionMovil.getMostrarClaveProducto()==1){
                            claveProducto = claveProducto + StringManage.getValidString(conceptoMovil.getClave());
                        }
                        if(permisoAplicacionMovil.getMostrarDesProducto()==1){
                            claveProducto = claveProducto + " " +  StringManage.getValidString(conceptoMovil.getDescripcion());

                        }
                        linea = new TextPrinter_Zjiang();
                        linea.setAling((byte) 49);
                        linea.setText(StringManage.getExactString(claveProducto, 32, ' ', 2));
                        deviceP25.append(linea);
                        // OBTENEMOS LOS DATOS DE LA TABLA DEVOLUCION MOVIL
                        List<DevolucionMovil> listaDevolucionMovil = new DevolucionMovilDaoImpl(parent_activity).findByWhere(" (id_movil_concepto= " + conceptoMovil.getIdConcepto() + " or id_concepto_entregado=" + conceptoMovil.getIdMovilConcepto() + ") and fecha_devolucion >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ");
                        double cantidadDevueltaTotal = 0.0;
                        double devueltoTipo1 = 0.0;
                        //CAMBIO DE PRODUCTOS
                        double cambiosDiferente = 0;
                        double cambiosMismo = 0;
                        double devueltoNoAptoTotal = 0.0;
                        // VALIDACION INICIAL DE LA LISTA DE DEVOLUCION MOVIL
                        if(listaDevolucionMovil.size()>0){
                            for(DevolucionMovil dev : listaDevolucionMovil)
                            {
                                if(dev != null){
                                    Log.d(":::::::::", "d " + dev.getIdConcepto() +  " i " + inv.getIdConcepto());
                                    // VALIDAMOS CUANDO EL PRODUCTO DEVUELTO SEA EL DEL INVENTARIO INICIAL
                                    if(inv.getIdConcepto() == dev.getIdConcepto()){
                                        devueltoNoAptoTotal += dev.getNoApto();
                                    }
                                    // Se obtiene la devolucion a un mismo producto
                                    if(dev.getIdTipoDevolucion() == 2){ // Un producto por otro
                                        if(dev.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()){
                                            if(dev.getIdConcepto() == conceptoMovil.getIdConcepto()){
                                                if(dev.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()){
                                                    totalDevueltoCliente+=dev.getCantidadDevuelta();
                                                }
                                                ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(parent_activity);
                                                // This reloads the delivered concept to decide
                                                // between a same-product and a different-product
                                                // exchange. A null result from findByPrimaryKey
                                                // would throw here.
                                                ConceptoMovil concepto = conceptoMovilDao.findByPrimaryKey(dev.getIdConceptoEntregado());
                                                if(dev.getIdConcepto() == concepto.getIdConcepto()){
                                                    cambiosMismo = cambiosMismo + dev.getApto() + dev.getNoApto();
                                                    cantidadDevueltaTotal = cantidadDevueltaTotal + dev.getCantidadDevuelta();
                                                } else {
                                                    if(dev.getIdConcepto() == conceptoMovil.getIdConcepto()){//PRODUCTO DEVUELTO CAMBIO OTRO
                                                        cambiosDiferente = cambiosDiferente + dev.getApto() + dev.getNoApto();
                                                    }
                                                    if(dev.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()){//SE ENTREGO UN CAMBIO POR OTRO
                                                        cantidadDevueltaTotal = cantidadDevueltaTotal + dev.getCantidadDevuelta();
                                                    }
                                                }
                                            }else {
                                                if(dev.getIdConcepto() == conceptoMovil.getIdConcepto()){
                                                    cambiosDiferente = cambiosDiferente + dev.getApto() + dev.getNoApto();
                                                }
                                                if(dev.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()){
                                                    cantidadDevueltaTotal = cantidadDevueltaTotal + dev.getCantidadDevuelta();
                                                }
                                            }
                                        } else {
                                            if(dev.getIdConcepto() == conceptoMovil.getIdConcepto()){
                                                cambiosDiferente = cambiosDiferente + dev.getApto() + dev.getNoApto();
                                            }
                                            if(dev.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()){
                                                cantidadDevueltaTotal = cantidadDevueltaTotal + dev.getCantidadDevuelta();
                                            }
                                        }
                                    }
                                    // SE REALIZO LA DEVOLUCION DE UNA VENTA
                                    if(dev.getIdTipoDevolucion() == 1){
                                        if(dev.getIdConcepto() == conceptoMovil.getIdConcepto()){
                                            if(dev.getIdConcepto() == conceptoMovil.getIdConcepto()){
                                                devueltoTipo1 = devueltoTipo1 + dev.getApto() + dev.getNoApto();
                                            }
                                        }
                                    }
                                    // This is counted for every return type whose delivered id
                                    // equals the inventory concept id. It adds to
                                    // totalDevueltoCliente, which is never printed.
                                    if(dev.getIdConceptoEntregado() == inv.getIdConcepto()){
                                        totalDevueltoCliente+=dev.getCantidadDevuelta();
                                    }
                                }
                            }
                        }
                        double vendido = 0.0;
                        for(PedidoProductoMovil pedidoProd : listaPedidoProductoMovil)
                        {
                            Log.d(":::::::::::", "vend " + pedidoProd.getIdServerConcepto() +  " act " + inv.getIdConcepto());
                            if(pedidoProd.getIdServerConcepto()==inv.getIdConcepto()){
                                // SE OBTIENE EL PEDIDO PARA OBTENER EL ESTATUS SI FUE ENTREGADO O NO
                                PedidoMovil pedidoMovil =  new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(pedidoProd.getIdMovilPedido());
                                Log.d(":::::::::::", "cantidad " + pedidoProd.getCantidad() +  " entregada " + pedidoProd.getCantidadEntregada());
                                if (pedidoMovil.getIdEstatusPedido() == 2) {//ENTREGADO
                                    // This assigns rather than accumulates, so when several rows
                                    // match inv.getIdConcepto(), only the last row's quantity
                                    // stays in vendido. The query groups by id_server_concepto, so
                                    // normally at most one row matches. In that case, a status of
                                    // 2 takes the full quantity and a status of 4 takes only
                                    // cantidad_entregada.
                                    vendido = pedidoProd.getCantidad() ;
                                } else if (pedidoMovil.getIdEstatusPedido() == 4){// ENTREGADO PARCIAL
                                    vendido = pedidoProd.getCantidadEntregada() ;
                                }
                            }
                        }

                        // cantidades entregadas desde la fecha del inventario en pedidos con estatus 2
                        Log.d(":::::::","Aquui");
                        double cantEntregadaFinal = 0;
                        PedidoProductoMovilDaoImpl pedProdMovilDao = new PedidoProductoMovilDaoImpl(parent_activity);
                        // These are product rows delivered at or after the inventory date for this
                        // concept. They are counted only when the row's estatus is 1 and its
                        // order's status is 2. cantEntregadaFinal is a double, so fractions are
                        // kept.
                        String sql = "select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto=" + inv.getIdConcepto() + " and fecha_entrega >= '" + DateManage.dateToSQLDateTime(fechaInvIn)+ "';";
                        List<PedidoProductoMovil> listaWhere2 = pedProdMovilDao.findByDynamicSelect(sql);
                        for(PedidoProductoMovil pp : listaWhere2)
                        {
                            if(pp.getEstatus()==1){
                                // SE NOS DEBE OBTENER EL ESTATUS DEL PEDIDO
                                PedidoMovil pedido = new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(pp.getIdMovilPedido());
                                if(pedido.getIdEstatusPedido() == 2){
                                    cantEntregadaFinal += pp.getCantidadEntregada();
                                }
                            }
                        }
                        Log.d(":::::::::::", " vendido: " + vendido + " total regresado " + cantidadDevueltaTotal);
                        // The sales total uses the current concept price rather than the order
                        // subtotal, so discounts and offers are not reflected.
                        totalVendido += vendido * conceptoMovil.getPrecio();
                        totalProductosVendidos+=vendido;
                        double invInicial = inv.getCantidad();
                        double entregado = cantEntregadaFinal;
                        double salida = vendido + cantidadDevueltaTotal;
                        double invAPPP = invInicial - salida;
                        // The final inventory adds back returns (devueltoTipo1) and both kinds of
                        // exchanges to what is left after outflow and deliveries. For example,
                        // invInicial 20, vendido 5, cantidadDevueltaTotal 1, entregado 2,
                        // devueltoTipo1 1, cambiosMismo 0 and cambiosDiferente 1 give invAPPP
                        // 20-6=14 and invFinal 14-2+1+0+1=14.
                        double invFinal = invAPPP - entregado +
                                devueltoTipo1 + cambiosMismo + cambiosDiferente;

                        linea = new TextPrinter_Zjiang();
                        linea.setAling((byte) 49);
                        // The five six-wide columns follow the header "InvIn. Ent. Ven. InvAp.
                        // InvFin.". The second column prints salida + entregado, which is vendido
                        // + cantidadDevueltaTotal + entregado.
                        linea.setText(StringManage.getExactString(Converter.doubleToStringFormatMexico(inv.getCantidad()), 6, ' ', 2) +
                                " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(salida + entregado), 6, ' ', 2) +
                                " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(vendido), 6, ' ', 2) +
                                " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(invFinal - devueltoNoAptoTotal), 6, ' ', 2) +
                                " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(invFinal), 6, ' ', 2));
                        deviceP25.append(linea);
                        linea = new TextPrinter_Zjiang();
                        linea.setAling((byte) 49);
                        linea.setText("Dev    Camb M    Camb Dif");
                        deviceP25.append(linea);
                        linea = new TextPrinter_Zjiang();
                        linea.setAling((byte) 49);
                        linea.setText(StringManage.getExactString(Converter.doubleToStringFormatMexico(devueltoTipo1), 8, ' ', 2) +
                                " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(cambiosMismo), 7, ' ', 2) +
                                " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(cambiosDiferente), 8, ' ', 2) +
                                " ");
                        deviceP25.append(linea);
                        linea = new TextPrinter_Zjiang();
                        linea.setAling((byte) 49);
                        linea.setText("----------");
                        deviceP25.append(linea);
                        // Each product's block is printed and cleared separately so the buffer
                        // never holds the whole report. The 2 s sleep paces the Bluetooth printer.
                        try {
                            deviceP25.print2();  // imprimir
                            deviceP25.clearPrinters();// limpiar comandos
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************");
            deviceP25.append(linea);
            // ENCABEZADO
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("MERMA");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************\n");
            // The line built just above is replaced before it is appended, so the separator under
            // "MERMA" is not printed.
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 48);
            linea.setText("ARTICULO");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 48);
            linea.setText("Cantidad     Precio     Total");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************\n");
            deviceP25.append(linea);
            try {
                deviceP25.print2();  // imprimir
                deviceP25.clearPrinters();// limpiar comandos
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //OBTENEMOS LOS DATOS DE LA MERMA
            DevolucionMovilDaoImpl devDAO = new DevolucionMovilDaoImpl(parent_activity);
            // Waste covers every return with no_apto_venta > 0 since the inventory date. The
            // filter is built from fechaInvIn, which keeps any value left from an earlier call.
            List<DevolucionMovil> listaDevoluciones = devDAO.findByWhere(" no_apto_venta > 0 and fecha_devolucion >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ");
            double totalMermaMonto = 0.0;
            double totalProductosMerma=0.0;
            if(listaDevoluciones.size()>0){
                for(DevolucionMovil devMerma : listaDevoluciones)
                {
                    if(devMerma != null){
                        ConceptoMovilBO bo = new ConceptoMovilBO(parent_activity);
                        // The concept is used without a null check, so a return whose concept is
                        // missing locally throws here.
                        ConceptoMovil conceptoMovil = bo.findByServerConcepto(devMerma.getIdConcepto());
                        String claveProducto = "";
                        if(permisoAplicacionMovil.getMostrarClaveProducto()==1){
                            claveProducto = claveProducto + StringManage.getValidString(conceptoMovil.getClave());
                        }
                        if(permisoAplicacionMovil.getMostrarDesProducto()==1){
                            claveProducto = claveProducto + " " +  StringManage.getValidString(conceptoMovil.getDescripcion());

                        }
                        linea = new TextPrinter_Zjiang();
                        linea.setAling((byte) 48);
                        linea.setText(StringManage.getExactString(claveProducto, 32, ' ', 2));
                        deviceP25.append(linea);
                        totalProductosMerma = totalProductosMerma + devMerma.getNoApto();
                        // The waste amount is the no-apto units times the current concept price,
                        // not the price at the time of return. For example, 3 units at 12.50 add
                        // 37.50.
                        totalMermaMonto += devMerma.getNoApto() * conceptoMovil.getPrecio();
                        linea = new TextPrinter_Zjiang();
                        linea.setAling((byte) 49);
                        linea.setText(StringManage.getExactString(Converter.doubleToStringFormatMexico(devMerma.getNoApto()), 10, ' ', 2) +
                                " " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(conceptoMovil.getPrecio()), 10, ' ', 2) +
                                " " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(devMerma.getNoApto() * conceptoMovil.getPrecio()), 10, ' ', 2) +
                                " ");
                        deviceP25.append(linea);
                        try {
                            deviceP25.print2();  // imprimir
                            deviceP25.clearPrinters();// limpiar comandos
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // TOTALES
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("TOTALES");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************\n\n");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 50);
            linea.setText("Productos vendidos: " + Converter.doubleToStringFormatMexicoRound(totalProductosVendidos));
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 50);
            linea.setText("Total vendido: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexicoRound(totalVendido));
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 50);
            linea.setText("Productos merma: " + Converter.doubleToStringFormatMexicoRound(totalProductosMerma));
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 50);
            linea.setText("Total merma: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexicoRound(totalMermaMonto));
            deviceP25.append(linea);
            // Only the last batch uses print() instead of print2().
            deviceP25.print();
            deviceP25.clearPrinters();// limpiar comandos
        } else {
            // This runs when no printer connection is active. Nothing is queued.
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Prints the day's client-visit report: a header with company data, the seller and the dates,
	 * one block per visit, and the custom closing message.
	 */
	public void printCorteVisitaCliente(Date fecha)
	{
        // Checked before any data is read, so a disconnected printer costs no queries and shows
        // only the toast.
        if ( !isDeviceConnectionActive() )
        {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

		// A null date means the report covers the current day.
		Date fechaCorte = fecha == null ? new Date() : fecha;

		DatosSesion appContext = (DatosSesion) parent_activity.getApplicationContext();
			
		WsItemSucursal datosEmpresa = appContext.getDatosEmpresa();

		EmpleadoMovilBO empleadoMovilBO =
				new EmpleadoMovilBO(this.parent_activity, appContext.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		
		// Keeps only the first ten characters of the SQL date-time text, so the LIKE below matches
		// every visit whose timestamp contains that day, whatever the time.
		String fechaStr = DateManage.dateToSQLDateTime(fechaCorte).substring(0, 10);
		RegistroVisitaClienteDaoImpl registroVisitaClienteDao = new  RegistroVisitaClienteDaoImpl(parent_activity);
		List<RegistroVisitaClienteMovil> visitas = new ArrayList<RegistroVisitaClienteMovil>();
		ClienteMovil cliente = null;
		// The seller name is printed only when all three name parts are present; if any is null
		// the line is left empty rather than showing "null".
		String vendedor = empleadoMovil != null &&
				empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null ?
				empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "";

		// If the query fails, the error is shown and the empty list is kept, so the ticket still
		// prints with "Visitas: 0" and no visit blocks.
		try {
			visitas =
					registroVisitaClienteDao.findByDynamicSelect("SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%" + fechaStr + "%'");
		} catch(Exception e) {
			Log.v(Datasource.class.getSimpleName(),"Error al consultar: " + e.toString());
			Toast.makeText(parent_activity, "Error al consultar: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		// Each printed element gets its own TextPrinter_Zjiang; the device keeps the appended
		// objects, so they are not reused between lines.
		TextPrinter_Zjiang textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.createlineSeparator();
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);
				
		// Company data is printed only when its flag equals exactly 1.
		if (appContext.getDatosEmpresa().isPrintRazonSocial() == 1){

			textPrinter_ = new TextPrinter_Zjiang();
			textPrinter_.setAling((byte) 49);
			textPrinter_.setFont_type((byte) 0);
			textPrinter_.setText(datosEmpresa.getRazonSocial() + "\n");
			deviceP25.append(textPrinter_);
		}
		if (appContext.getDatosEmpresa().isPrintNombreComercial() == 1){
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setFont_type((byte) 0);
		textPrinter_.setText(datosEmpresa.getNombreComercial() + "\n");
		deviceP25.append(textPrinter_);
		}		

		// The phone line needs both the branch flag set to 1 and a contact number other than the
		// empty string.
		if(appContext.getDatosEmpresa().getMostrarTelefonoSucursal() == 1){
			if(!"".equals(datosEmpresa.getContactoCelular())){
				
				textPrinter_ = new TextPrinter_Zjiang();
				textPrinter_.setAling((byte) 49);
				textPrinter_.setFont_type((byte) 1);
				textPrinter_.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
				deviceP25.append(textPrinter_);
				
			}
		}		
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);		
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setFont_type((byte) 1);
		textPrinter_.setText(("Visita al cliente" + "\n").toUpperCase());
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText(vendedor + "\n");
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("Fecha: " + fechaStr + "\n");
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("Visitas: " + visitas.size() + "\n");
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);

        // Each visit loads its client by id, so one lookup is made per visit.
        for(RegistroVisitaClienteMovil v : visitas) {
            cliente = new ClienteMovilBO(this.parent_activity, v.getIdCliente()).getClienteMovil();

            textPrinter_ = new TextPrinter_Zjiang();
            textPrinter_.createlineSeparator();
            deviceP25.append(textPrinter_);

            // The permission is read for every visit, so a change in the administration setting
            // applies from the next block on.
            int permisoImpresion = this.administracion.getImpresionDatosClienteTk();

            Log.d(":::::-------:::::","Permiso impresion " + permisoImpresion);

            String nombreCliente;
            // With permission 1 the business name is printed; any other value prints first name
            // and both surnames joined by spaces, each passed through getValidString.
            if(permisoImpresion == 1){
                Log.d(":::::-----:::::","Se imprime la razon social");
                nombreCliente = StringManage.getValidString(cliente.getRazonSocial());
            } else{
                Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");
                nombreCliente =
                        StringManage.getValidString(cliente.getNombreCliente()) + " "
                                + StringManage.getValidString(cliente.getApellidoPaternoCliente()) + " "
                                + StringManage.getValidString(cliente.getApellidoMaternoCliente());
            }

            textPrinter_ = new TextPrinter_Zjiang();
            textPrinter_.setAling((byte) 49);
            textPrinter_.setText("Cliente: " + nombreCliente);
            deviceP25.append(textPrinter_);

            textPrinter_ = new TextPrinter_Zjiang();
            textPrinter_.setAling((byte) 49);
            textPrinter_.setText("Fecha/Hora: " + v.getFechaHora());
            deviceP25.append(textPrinter_);

            int idOpcion = v.getIdOpcion();
            String motivo = "";
            // An id outside 1 to 4 leaves the reason empty, so the line reads "MOTIVO:" followed
            // by nothing.
            switch(idOpcion){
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

            textPrinter_ = new TextPrinter_Zjiang();
            textPrinter_.setAling((byte) 49);
            textPrinter_.setText(multilineString("MOTIVO: " + motivo + " \n", 0));
            deviceP25.append(textPrinter_);

            textPrinter_ = new TextPrinter_Zjiang();
            textPrinter_.setAling((byte) 49);
            textPrinter_.setText(multilineString("Comentarios: " + v.getComentarios(), 0));
            deviceP25.append(textPrinter_);

            textPrinter_ = new TextPrinter_Zjiang();
            textPrinter_.createlineSeparator();
            deviceP25.append(textPrinter_);
        }

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);
				
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText(multilineString(datosEmpresa.getMensajePersonalizadoVisita(), 0));
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.createlineSeparator();
		deviceP25.append(textPrinter_);
		
		// print sends everything appended so far; clearPrinters must follow so the next ticket
		// does not repeat this one's lines.
		deviceP25.print();
		deviceP25.clearPrinters();
	}
	
	/**
	 * Prints the receipt for an order incident: company header, seller, client, order folio,
	 * incident and print times, the incident reason and the closing message.
	 */
	public void printComprobanteIncidente(EmpleadoMovilBO empleadoMovilBO,
			PedidoIncidenteMovilBO pMIBO) {
		PedidoMovilBO pedidoMovilBO =
				new PedidoMovilBO(parent_activity, pMIBO.getPedidoIncidenteMovil().getIdPedido());
		PedidoMovil pedidoEnProceso = pedidoMovilBO.getPedidoMovil();

		ClienteMovil cliente =
				new ClienteMovilBO(parent_activity, pedidoEnProceso.getIdCliente()).getClienteMovil();
		
		// Unlike the visit report, the client is checked before the printer, so a missing client
		// is reported even when the printer is also off.
		if( cliente == null ){
			
            Toast.makeText(parent_activity, "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.", 
            		Toast.LENGTH_SHORT).show();
			
			return;
			
		}
		

		if ( !isDeviceConnectionActive() )
        {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
		
	
		DatosSesion appContext = (DatosSesion) parent_activity.getApplicationContext();

		WsItemSucursal datosEmpresa = appContext.getDatosEmpresa();
		
		TextPrinter_Zjiang textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.createlineSeparator();
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);

		if (appContext.getDatosEmpresa().isPrintRazonSocial() == 1){
			textPrinter_ = new TextPrinter_Zjiang();
			textPrinter_.setAling((byte) 49);
			textPrinter_.setFont_type((byte) 0);
			// This receipt upper-cases the company names, while the visit report prints them as
			// stored.
			textPrinter_.setText(datosEmpresa.getRazonSocial().toUpperCase() + "\n");
			deviceP25.append(textPrinter_);
		}

		if (appContext.getDatosEmpresa().isPrintNombreComercial() == 1){

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setFont_type((byte) 0);
		textPrinter_.setText(datosEmpresa.getNombreComercial().toUpperCase() + "\n");
		deviceP25.append(textPrinter_);
	    }

		if(appContext.getDatosEmpresa().getMostrarTelefonoSucursal() == 1){
			if(!"".equals(datosEmpresa.getContactoCelular())){
				textPrinter_ = new TextPrinter_Zjiang();
				textPrinter_.setAling((byte) 49);
				textPrinter_.setFont_type((byte) 1);
				textPrinter_.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
				deviceP25.append(textPrinter_);
				
			}
		}
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setFont_type((byte) 0);
		textPrinter_.setText(("Incidente" + "\n").toUpperCase());
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		// Alignment 48 is used only for the seller line; every other line in both tickets uses 49.
		textPrinter_.setAling((byte) 48);
		EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(this.parent_activity, appContext.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoBO.getEmpleadoMovil();
		
		String vendedor = empleadoMovil != null &&
				empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null ?
				empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "";
		
		// The seller text, already upper-cased and ending in a newline, goes through
		// getExactString with 31, a space and 2 before printing.
		String cuarentacol = StringManage.getExactString("VENDEDOR: " + vendedor.toUpperCase() + "\n",31,' ',2);
		textPrinter_.setText(cuarentacol);
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		// The field is replaced with a new lookup of the same client, and its getClienteMovil
		// result is used for the name below instead of the client checked above.
		clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoEnProceso.getIdCliente());
		
		int permisoImpresion = this.administracion.getImpresionDatosClienteTk();

        Log.d(getClass().getSimpleName(), "Permiso impresion " + permisoImpresion);

        String nombreCliente;
        // Same rule as in the visit report: 1 prints the business name, anything else the composed
        // personal name.
        if(permisoImpresion == 1){
            Log.d(":::::-----:::::","Se imprime la razon social");
            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else{
            Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");
            nombreCliente =
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
                            + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
                            + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

		textPrinter_.setText("CLIENTE: " + "\n" + nombreCliente.toUpperCase() + "\n");
		deviceP25.append(textPrinter_);
				
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		// The folio is wrapped by multilineString with the same second argument, 0, used for every
		// wrapped line in this class.
		textPrinter_.setText(multilineString("PEDIDO: " + pedidoEnProceso.getFolioPedidoMovil() + "\n", 0));
		deviceP25.append(textPrinter_);		
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		// Two times are printed: when the incident was recorded and when the ticket is printed, so
		// reprints can be told apart.
		textPrinter_.setText("FECHA Y HORA: " + 
					DateManage.dateTimeToHumanReadableString(pMIBO.getPedidoIncidenteMovil().getFechaHora())
					+ "\n");
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("FECHA IMP.: " +
				DateManage.dateTimeToHumanReadableString(new Date())
				+ "\n");
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText(multilineString("INCIDENTE: " + pMIBO.getPedidoIncidenteMovil().getMotivoIncidente(), 0));
		deviceP25.append(textPrinter_);		
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.createlineSeparator();
		deviceP25.append(textPrinter_);		
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		// Reuses the visit message from the company data as the closing text of the incident
		// receipt.
		textPrinter_.setText(multilineString(appContext.getDatosEmpresa().getMensajePersonalizadoVisita(), 0));
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.createlineSeparator();
		deviceP25.append(textPrinter_);
		
		// As in the visit report, the buffer is cleared right after printing so the next job
		// starts empty.
		deviceP25.print();
		deviceP25.clearPrinters();
	}

	private static final String TAG = ":::::------:::::";

	public void printComprobanteVisita ( ClienteMovilBO datosCliente , EmpleadoMovilBO datosEmpleado , RegistroVisitaClienteMovilBO datosVisita, ProspectoMovil prospectoMovil ) {
		String motivoVisita = "";
		// Checks only the client BO handed in. The client printed further down is loaded again
		// from the visit's idCliente into the clienteMovilBO field, so this check does not cover
		// that object.
		if ( datosCliente.getClienteMovil() == null) {
			Toast.makeText( parent_activity , "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo." , Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Both checks come before anything is queued on deviceP25. A failed check therefore leaves
		// the queue empty and shows only a short toast.
		if(! isDeviceConnectionActive()) {
			Toast.makeText( parent_activity , "La impresora esta desconectada o no esta configurada correctamente" , Toast.LENGTH_SHORT).show();
			return;
		}
		//3. impresion de la visita al cliente
		// separador de la cabecera
		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal sucursal = datosSesion.getDatosEmpresa();
		TextPrinter_Zjiang mPrinter = new TextPrinter_Zjiang();
		mPrinter.createlineSeparator() ;
		deviceP25.append(mPrinter) ;
		
		// separador de la cabecera
		TextPrinter_Zjiang mPrinter2 = new TextPrinter_Zjiang();
		mPrinter2.setAling( (byte) 0x31) ;
		String texto = "*********************";
		mPrinter2.setText(texto) ;
		deviceP25.append(mPrinter2) ;
		// The flag is an int, and only the value 1 turns printing on. Any other value, including
		// 2, leaves the line off.
		int printRazonSocial = datosSesion.getDatosEmpresa().isPrintRazonSocial();
		if (printRazonSocial == 1) {
			TextPrinter_Zjiang mPrinterRSocial = new TextPrinter_Zjiang();
			mPrinterRSocial.setAling((byte) 0x31);
			mPrinterRSocial.setFont_type((byte) 0x00);
			String texto5 = sucursal.getRazonSocial().toUpperCase() + "\n";
			mPrinterRSocial.setText(texto5);
			deviceP25.append(mPrinterRSocial);
		}

		boolean printNombreComercial = datosSesion.getDatosEmpresa().isPrintNombreComercial()==1;
		if (printNombreComercial) {
			TextPrinter_Zjiang mPrinterNombreComercial = new TextPrinter_Zjiang();
			mPrinterNombreComercial.setAling( (byte) 0x31) ;
			mPrinterNombreComercial.setFont_type((byte) 0x00);
			texto = sucursal.getNombreComercial().toUpperCase() + "\n";
			mPrinterNombreComercial.setText(texto) ;
			deviceP25.append(mPrinterNombreComercial);
		}

		// telefono de la sucursal
		int mostrar_celular = datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal();
		// Only an exact empty string counts as empty. A null number passes this test, and the
		// toUpperCase below then throws.
		boolean estaVacioNumeroSucursal = "".equals(sucursal.getContactoCelular());
		if ((mostrar_celular == 1)&&(!(estaVacioNumeroSucursal))) {
			TextPrinter_Zjiang mPrinterCelularEmpresa = new TextPrinter_Zjiang();
			mPrinterCelularEmpresa.setAling( (byte) 0x31) ;
			mPrinterCelularEmpresa.setFont_type((byte) 0x01);
			texto = " Tel: " + sucursal.getContactoCelular().toUpperCase() + "\n";
			mPrinterCelularEmpresa.setText(texto) ;
			deviceP25.append(mPrinterCelularEmpresa);
		}
		
		// separador de la cabecera
		TextPrinter_Zjiang mPrinter3 = new TextPrinter_Zjiang();
		mPrinter3.setAling( (byte) 0x31) ;
		texto = "*********************";
		mPrinter3.setText(texto) ;
		deviceP25.append(mPrinter3) ;
		
		//tipo de visita al cliente
		TextPrinter_Zjiang mPrinterMensajeEncabezado = new TextPrinter_Zjiang();
		mPrinterMensajeEncabezado.setAling( (byte)0x31) ;
		mPrinterMensajeEncabezado.setFont_type((byte) 0x00);
		// Tipo 0 is a client visit; any other value is handled as a prospect visit. The same test
		// is repeated below to pick the name source and the label.
		if (datosVisita.getRegistroVisita().getTipo() == 0) {
			texto = ("Visita al cliente" ) + "\n";
		} else {
			texto = ("Visita al prospecto" ) + "\n";
		}
		mPrinterMensajeEncabezado.setText(texto.toUpperCase()) ;
		deviceP25.append(mPrinterMensajeEncabezado) ;
		
		// separador encabezado
		TextPrinter_Zjiang mPrinter3b = new TextPrinter_Zjiang();
		mPrinter3b.setAling((byte) 0x31) ;
		texto = "*********************";
		mPrinter3b.setText(texto) ;
		deviceP25.append(mPrinter3b) ;
		
		//Vendedor que hizo la visita
		TextPrinter_Zjiang mPrinter4ab = new TextPrinter_Zjiang();
		mPrinter4ab.setAling((byte) 0x30) ;
		EmpleadoMovil empleado = new EmpleadoMovilBO( parent_activity , datosSesion.getIdEmpleado()).getEmpleadoMovil() ;
		String vendedor = "";
		
		// The seller's name is printed only when all three parts are non-null. If any part is
		// missing, the line prints as "VENDEDOR: " with no name, not a partial name.
		if ( empleado!=null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
			vendedor = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
      	}

		vendedor = "VENDEDOR: " + vendedor.toUpperCase() + "\n";
		// Fits the seller line to 31 characters with ' ' as the fill, passing 2 as the last
		// argument. A long full name can therefore be cut off.
		vendedor = StringManage.getExactString(vendedor,31,' ',2);
		mPrinter4ab.setText(vendedor) ;
		deviceP25.append(mPrinter4ab) ;
		
		
		// nombre del cliente y los datos
		TextPrinter_Zjiang mPrinter4a = new TextPrinter_Zjiang();
		mPrinter4a.setAling( (byte) 0x31) ;
		// Replaces the field on every call, so clienteMovilBO always holds the client of the visit
		// being printed, not datosCliente.
		clienteMovilBO = new ClienteMovilBO ( parent_activity, datosVisita.getRegistroVisita().getIdCliente() ) ;
		String nombre_info = "";

		// A value of 1 prints the client's razon social. Any other value prints first name plus
		// both surnames, with null parts turned into valid strings by getValidString.
		int impresionDatosClienteTk  =  administracion.getImpresionDatosClienteTk();
		Log.d(TAG, "Permiso impresion "+impresionDatosClienteTk);
		if(datosVisita.getRegistroVisita().getTipo()==0){
        	if(impresionDatosClienteTk==1){
				Log.d(":::::-----:::::", "Se imprime la razon social" );
				nombre_info = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
       		}else {
				Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
				nombre_info = StringManage.getValidString( clienteMovilBO.getClienteMovil().getNombreCliente() ) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente() ) + " " + StringManage.getValidString( clienteMovilBO.getClienteMovil().getApellidoMaternoCliente() );
			}
        }else {
				// For prospects the name comes from prospectoMovil, which is used only on this
				// path. It is the only place it is needed, so a null prospecto matters only when
				// tipo is not 0.
				nombre_info = StringManage.getValidString(prospectoMovil.getRazonSocial());
		}
		if(datosVisita.getRegistroVisita().getTipo()==0){
			// The label ends in "\n", so the name prints on its own line under it.
			texto = "CLIENTE: \n" + nombre_info.toUpperCase();
		}else{
			texto = "PROSPECTO: \n" + nombre_info.toUpperCase();
		}

		mPrinter4a.setText(texto) ;
		deviceP25.append(mPrinter4a) ;
		
		//nombre comercial
		if ( clienteMovilBO != null && clienteMovilBO.getClienteMovil()!=null) {
			TextPrinter_Zjiang mPrinter5A = new TextPrinter_Zjiang();
			mPrinter5A.setAling( (byte) 0x31) ;
			if(datosVisita.getRegistroVisita().getTipo()==0){
				texto = " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()) +"\n";
			}else{
				texto = " " + StringManage.getValidString(prospectoMovil.getRazonSocial()) +"\n";
			}
			mPrinter5A.setText(texto);
			deviceP25.append(mPrinter5A);
		}

		int motivo;
		motivo = datosVisita.getRegistroVisita().getIdOpcion();
		// Codes 1 to 4 are the known reasons. Any other code leaves motivoVisita empty, and the
		// line prints as "MOTIVO: " with nothing after it.
		switch(motivo){
			case 1: motivoVisita = "Local cerrado";
				break;
			case 2: motivoVisita = "Sin dinero";
				break;
			case 3: motivoVisita = "Aun cuenta con mercancia";
				break;
			case 4: motivoVisita = "Otro";
				break;
		}

		TextPrinter_Zjiang motivoPrinter = new TextPrinter_Zjiang();
		motivoPrinter.setAling( (byte) 0x31) ;
		texto = "MOTIVO: " + motivoVisita + "\n";
		// Wraps long text over several lines before printing. The comments text and the custom
		// message below are wrapped the same way.
		texto = multilineString(texto,0);
		motivoPrinter.setText(texto) ;
		deviceP25.append(motivoPrinter) ;
		
		
		TextPrinter_Zjiang mPrinter5 = new TextPrinter_Zjiang();
		mPrinter5.setAling( (byte) 0x31) ;
		// Prints both the time of the visit and the time of printing, so a reprint can be told
		// apart from the original.
		texto = "FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(datosVisita.getRegistroVisita().getFechaHoraDate()) + "\n";
		mPrinter5.setText(texto) ;
		deviceP25.append(mPrinter5) ;

		TextPrinter_Zjiang mPrinter5b = new TextPrinter_Zjiang();
		mPrinter5b.setAling( (byte) 0x31) ;
		texto = "FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n";
		mPrinter5b.setText(texto) ;
		deviceP25.append(mPrinter5b) ;

		TextPrinter_Zjiang mPrinter6 = new TextPrinter_Zjiang();
		mPrinter6.setAling( (byte) 0x31) ;
		// If getComentarios() returns null, the concatenation prints the literal text "null".
		texto = "COMENTARIOS: " + datosVisita.getRegistroVisita().getComentarios() ;
		texto = multilineString(texto,0);
		mPrinter6.setText(texto);
		deviceP25.append(mPrinter6) ;

		// separador
		TextPrinter_Zjiang mPrinterSeparator = new TextPrinter_Zjiang();
		mPrinterSeparator.createlineSeparator() ;
		deviceP25.append(mPrinterSeparator) ;

		TextPrinter_Zjiang mPrinterMensaje = new TextPrinter_Zjiang();
		mPrinterMensaje.setAling( (byte) 0x31) ;
		texto = datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita() ;
		texto = multilineString(texto,0) ;
		mPrinterMensaje.setText(texto) ;
		deviceP25.append(mPrinterMensaje) ;

		TextPrinter_Zjiang mPrinterFooter = new TextPrinter_Zjiang();
		mPrinterFooter.createlineSeparator() ;
		deviceP25.append(mPrinterFooter) ;


		// print() sends every queued block in order; clearPrinters() has to come after it so the
		// next receipt does not repeat this one's blocks. On the early returns above nothing has
		// been queued yet, so there is nothing to clear.
		deviceP25.print() ;
		deviceP25.clearPrinters();
	}


	/**
	 * Prints a card payment receipt. isCancelacion selects the header text and whether the
	 * signature block is printed; copyReceipt selects between ORIGINAL and COPIA CLIENTE.
	 */
	public void printReceiptTDC(GpWsResponse resultadoPagoDto, BancoOperacionMovil bancoOperacionMovilDto ) {
		if(! isDeviceConnectionActive()) {
			Toast.makeText( parent_activity , "La impresora esta desconectada o no esta configurada correctamente" , Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 1. Encabezado
		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal sucursal = datosSesion.getDatosEmpresa();
		
		// separador de la cabecera
		TextPrinter_Zjiang mPrinter = new TextPrinter_Zjiang();
		mPrinter.createlineSeparator() ;
		deviceP25.append(mPrinter) ;
	
		// separador de la cabecera
		TextPrinter_Zjiang mPrinter2 = new TextPrinter_Zjiang();
		mPrinter2.setAling( (byte) 0x31) ;
		String texto = "*********************";
		mPrinter2.setText(texto) ;
		deviceP25.append(mPrinter2) ;
	
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			TextPrinter_Zjiang mPrinterRSocial = new TextPrinter_Zjiang();
			mPrinterRSocial.setAling((byte) 0x31);
			mPrinterRSocial.setFont_type((byte) 0x00);
			String texto5 = sucursal.getRazonSocial().toUpperCase() + "\n";
			mPrinterRSocial.setText(texto5);
			deviceP25.append(mPrinterRSocial);
		}
	
		if ( datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			TextPrinter_Zjiang mPrinterNombreComercial = new TextPrinter_Zjiang();
			mPrinterNombreComercial.setAling( (byte) 0x31) ;
			mPrinterNombreComercial.setFont_type((byte) 0x00);
			texto = sucursal.getNombreComercial().toUpperCase() + "\n";
			mPrinterNombreComercial.setText(texto) ;
			deviceP25.append(mPrinterNombreComercial);
		}
	
		// telefono de la sucursal
		int mostrar_celular = datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal();
		boolean estaVacioNumeroSucursal = "".equals(sucursal.getContactoCelular());
		if ((mostrar_celular == 1)&&(!(estaVacioNumeroSucursal))) {
			TextPrinter_Zjiang mPrinterCelularEmpresa = new TextPrinter_Zjiang();
			mPrinterCelularEmpresa.setAling( (byte) 0x31) ;
			mPrinterCelularEmpresa.setFont_type((byte) 0x01);
			texto = " Tel: " + sucursal.getContactoCelular().toUpperCase() + "\n";
			mPrinterCelularEmpresa.setText(texto) ;
			deviceP25.append(mPrinterCelularEmpresa);
		}
		
		// separador de la cabecera
		TextPrinter_Zjiang mPrinter3b = new TextPrinter_Zjiang();
		mPrinter3b.setAling( (byte) 0x31) ;
		texto = "*********************";
		mPrinter3b.setText(texto) ;
		deviceP25.append(mPrinter3b) ;
		
		TextPrinter_Zjiang mPrinterMensajeEncabezado = new TextPrinter_Zjiang();
		// Alignment 0x05 and font 0x80 are used only for the headings that should stand out: the
		// operation type, the receipt copy label and the amount.
		mPrinterMensajeEncabezado.setAling( (byte)0x05) ;
		mPrinterMensajeEncabezado.setFont_type((byte) 0x00);
		String msgTipoOperacion = ( isCancelacion )?"CANCELACION":"VENTA" ;
		texto = msgTipoOperacion ;
		mPrinterMensajeEncabezado.setText(texto) ;
		deviceP25.append(mPrinterMensajeEncabezado) ;
		
		TextPrinter_Zjiang mPrinterDireccion = new TextPrinter_Zjiang();
		mPrinterDireccion.setAling( (byte) 0x31) ;
		// The branch's fiscal address goes under the operation type so it appears on every card
		// receipt.
		String direccionCompuesta = getDireccionCompuesta(sucursal.getUbicacionFiscal());
		mPrinterDireccion.setText(direccionCompuesta + "\n") ;
		deviceP25.append(mPrinterDireccion) ;
		
		// tipo de recibo
		String tipoRecibo = "ORIGINAL" ;
		if ( copyReceipt ) {
			tipoRecibo = "COPIA CLIENTE" ;
		}
		TextPrinter_Zjiang mPrinterCopia = new TextPrinter_Zjiang();
		mPrinterCopia.setAling( (byte)0x05) ;
		mPrinterCopia.setFont_type((byte) 0x80) ;
		texto = tipoRecibo + "\n" ;
		mPrinterCopia.setText(texto) ;
		deviceP25.append(mPrinterCopia) ;
		
		// numero de tarjeta
		TextPrinter_Zjiang mPrinterBanco01 = new TextPrinter_Zjiang();
		// Uses the printable card number from the DTO. The raw card number is never read here.
		texto = "NUMERO DE TARJETA\n" + bancoOperacionMovilDto.getPrintableCardNumber() + "\n";
		mPrinterBanco01.setText(texto) ;
		deviceP25.append(mPrinterBanco01) ;
		
		// banco emisor y tipo de tarjeta
		TextPrinter_Zjiang mPrinterBanco02 = new TextPrinter_Zjiang();
		// The issuing bank is concatenated as returned, so a null value prints as "null". The card
		// type is passed through getValidString first.
		texto = bancoOperacionMovilDto.getBancoOperIssuingBank() +" " + StringManage.getValidString(bancoOperacionMovilDto.getBancoOperType()) + "\n";
		mPrinterBanco02.setText(texto) ;
		deviceP25.append(mPrinterBanco02) ;
		
		// datos de la autorizacion (solo si fue aprobada)
		if ( resultadoPagoDto.isAprobado() ) {
			TextPrinter_Zjiang mPrinterRespuesta4 = new TextPrinter_Zjiang();
			mPrinterRespuesta4.setFont_type((byte) 0xB1);
			texto = "APROBADA \n";
			mPrinterRespuesta4.setText(texto) ;
			deviceP25.append(mPrinterRespuesta4) ;
			
			// autorizacion y operacion
			TextPrinter_Zjiang mPrinterAutOper = new TextPrinter_Zjiang();
			mPrinterAutOper.setFont_type((byte) 0x01);
			// This line has no trailing "\n" and goes straight into the OPER block, so whether AUT
			// and OPER share a line is up to the printer.
			texto = "AUT: " + bancoOperacionMovilDto.getBancoAuth();
			mPrinterAutOper.setText(texto) ;
			deviceP25.append(mPrinterAutOper) ;
			
			TextPrinter_Zjiang mPrinterAutOper2 = new TextPrinter_Zjiang();
			mPrinterAutOper2.setFont_type((byte) 0x01);
			texto = "OPER: " + bancoOperacionMovilDto.getBancoOrderId() + "\n";
			mPrinterAutOper2.setText(texto) ;
			deviceP25.append(mPrinterAutOper2) ;
			
			// arqc
			TextPrinter_Zjiang mPrinterArqc = new TextPrinter_Zjiang();
			texto = "ARQC: " + StringManage.getValidString(bancoOperacionMovilDto.getDataArqc());
			mPrinterArqc.setText(texto) ;
			deviceP25.append(mPrinterArqc) ;
			 
			// aid
			TextPrinter_Zjiang mPrinterAid = new TextPrinter_Zjiang();
			texto = "AID: " + StringManage.getValidString(bancoOperacionMovilDto.getDataAid());
			mPrinterAid.setText(texto) ;
			deviceP25.append(mPrinterAid) ;
			
			// tsi
			TextPrinter_Zjiang mPrinterTsi = new TextPrinter_Zjiang();
			texto = "TSI: " + StringManage.getValidString(bancoOperacionMovilDto.getDataTsi());
			mPrinterTsi.setText(texto) ;
			deviceP25.append(mPrinterTsi) ;
			
			// ref 
			TextPrinter_Zjiang mPrinterRef = new TextPrinter_Zjiang();
			texto = "REF: " + StringManage.getValidString(bancoOperacionMovilDto.getDataRef()) + "\n";
			mPrinterRef.setText(texto) ;
			deviceP25.append(mPrinterRef) ;
			
		} else {
			// Respuesta
			TextPrinter_Zjiang mPrinterRespuesta5 = new TextPrinter_Zjiang();
			mPrinterRespuesta5.setFont_type((byte) 0xB1);
			texto = "DECLINADA \n";
			mPrinterRespuesta5.setText(texto) ;
			deviceP25.append(mPrinterRespuesta5) ;
			
			// mensaje del motivo de la declinada
			TextPrinter_Zjiang mPrinterRespuesta51 = new TextPrinter_Zjiang();
			texto =  "" + StringManage.getValidString(resultadoPagoDto.getProcReturnMsg());
			mPrinterRespuesta51.setText(texto) ;
			deviceP25.append(mPrinterRespuesta51) ;
			
			// mensaje de codigo de la declinada
			TextPrinter_Zjiang mPrinterRespuesta52 = new TextPrinter_Zjiang();
			String mensaje = "";
			// A null error code prints as "CcErrCode: " with nothing after it, not "null".
			if ( resultadoPagoDto.getCcErrCode() != null ) {
				mensaje = resultadoPagoDto.getCcErrCode();
			}
			texto =  "CcErrCode: " + mensaje + "";
			mPrinterRespuesta52.setText(texto) ;
			deviceP25.append(mPrinterRespuesta52) ;
		}
		
		// importe
		TextPrinter_Zjiang mPrinterImporte = new TextPrinter_Zjiang();
		mPrinterImporte.setAling( (byte) 0x05) ;
		mPrinterImporte.setFont_type((byte) 0x80) ;
		
		// The currency symbol comes from the app permissions, so the amount line follows the
		// multi-currency setting.
		PermisoAplicacionMovilBO multiMonedaPermisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
		String monedaSimbolo = multiMonedaPermisoAplicacionMovilBO.getPermisosAplicacion().getMonedaSimbolo();
		texto = "IMPORTE: " + monedaSimbolo + " " + bancoOperacionMovilDto.getTotal_stringVal() + "\n";
		mPrinterImporte.setText(texto) ;
		deviceP25.append(mPrinterImporte) ;
		
		// fecha operacion
		TextPrinter_Zjiang mPrinteFecha = new TextPrinter_Zjiang();
		texto = bancoOperacionMovilDto.getBancoOperFecha() + "\n";
		mPrinteFecha.setText(texto) ;
		deviceP25.append(mPrinteFecha) ;
		
		// The signature line, holder name and promissory text are printed only for an approved
		// sale. Cancellations and declined payments leave them out.
		if (! isCancelacion ) {
			if ( resultadoPagoDto.isAprobado() ) {	
				TextPrinter_Zjiang mPrinterFirma = new TextPrinter_Zjiang();
				mPrinterFirma.setAling( (byte) 0x05) ;
				texto = "\n\nFIRMA__________________\n" ;
				mPrinterFirma.setText(texto) ;
				deviceP25.append(mPrinterFirma) ;
					
				// nombre del titular
				TextPrinter_Zjiang mPrinteNombre = new TextPrinter_Zjiang();
				mPrinteNombre.setAling( (byte) 0x31) ;
				texto = StringManage.getValidString(bancoOperacionMovilDto.getNombreTitular())  + "\n";
				mPrinteNombre.setText(texto) ;
				deviceP25.append(mPrinteNombre) ;
					
				// pagare 1
				TextPrinter_Zjiang mPrinterPagare01 = new TextPrinter_Zjiang();
				mPrinterPagare01.setAling( (byte) 0x30) ;
				mPrinterPagare01.setFont_type((byte) 0x01) ;
				// The promissory text is split over four blocks, each ending or starting with a
				// space so the joined text stays readable. Keep those spaces if the wording is
				// edited.
				mPrinterPagare01.setText("Por este pagare me obligo incondicionalmente a pagar a la orden de la sociedad emisora de la tarjeta de credito cuyo numero aparece en este titulo, el importe del mismo," ) ;
				deviceP25.append(mPrinterPagare01) ;
					
				TextPrinter_Zjiang mPrinterPagare02 = new TextPrinter_Zjiang();
				mPrinterPagare02.setAling( (byte) 0x30) ;
				mPrinterPagare02.setFont_type((byte) 0x01) ;
				texto = " bajo los terminos y condiciones establecidos en el contrato de apertura de credito que tenga celebrado con la misma sociedad.\n\n";
				mPrinterPagare02.setText(texto) ;
				deviceP25.append(mPrinterPagare02) ;
				
				TextPrinter_Zjiang mPrinterPagare03 = new TextPrinter_Zjiang();
				mPrinterPagare03.setAling( (byte) 0x30) ;
				mPrinterPagare03.setFont_type((byte) 0x01) ;
				texto = "En caso de operaciones con tarjeta de debito expresamente reconozco y acepto que este recibo es el comprobante de la operacion realizada, misma que se consigna en el anverso y ";
				mPrinterPagare03.setText(texto) ;
				deviceP25.append(mPrinterPagare03) ;
					
				TextPrinter_Zjiang mPrinterPagare04 = new TextPrinter_Zjiang();
				mPrinterPagare04.setAling( (byte) 0x30) ;
				mPrinterPagare04.setFont_type((byte) 0x01) ;
				texto = " tendrá pleno valor probatorio y fuerza legal, en virtud de lo que firme personalmente, y/o digite mi número de identificación personal como firma electrónica, el cual es exclusivo de mi responsabilidad manifestando plena conformidad al respecto.";
				mPrinterPagare04.setText(texto) ;
				deviceP25.append(mPrinterPagare04) ;
			}
		}
		
		// separador
		TextPrinter_Zjiang mPrinterSeparator = new TextPrinter_Zjiang();
		mPrinterSeparator.createlineSeparator() ;
		deviceP25.append(mPrinterSeparator) ;
		
		// link a la pagina
		TextPrinter_Zjiang footerLink = new TextPrinter_Zjiang();
		footerLink.setAling( (byte) 0x31) ;
		footerLink.setFont_type((byte) 0x01) ;
		// The footer text comes from a string resource, so it can be changed per build or locale
		// without touching this code.
		texto = parent_activity.getResources().getText(R.string.recibo_footer_link).toString();
		footerLink.setText(texto) ;
		deviceP25.append(footerLink) ;
		
		
		TextPrinter_Zjiang mPrinterFooter = new TextPrinter_Zjiang();
		mPrinterFooter.createlineSeparator() ;
		deviceP25.append(mPrinterFooter) ;
		
		deviceP25.print() ;
		deviceP25.clearPrinters();
	}
	
	/**
	 * Prints one receipt for several payments of the same customer. Date, payment method and
	 * document identifier are taken from the first entry only; folios and amounts come from every
	 * entry. Empty or null input and a disconnected printer show a Toast and print nothing.
	 */
	public void printComprobanteCobranzaGlobal (List<CobranzaAbonoMovil> listaCobranzaAbono, ClienteMovilBO clienteMovilBO) {
		if (listaCobranzaAbono == null) {
			Toast.makeText(parent_activity, "La informaci\u00f3n del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
			return;
		}
		if (listaCobranzaAbono.size() <= 0) {
			Toast.makeText(parent_activity, "La informaci\u00f3n del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
			return;
		}
		if (clienteMovilBO == null) {
			Toast.makeText(parent_activity, "La informaci\u00f3n del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
			return;			
		}		
		this.clienteMovilBO = clienteMovilBO;
		
		// The connection is checked before anything is appended, so an offline printer never
		// receives a partial receipt.
		if (!this.isDeviceConnectionActive()) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
			return;
		}
		
		DatosSesion session = (DatosSesion)parent_activity.getApplicationContext();		
		WsItemSucursal infoEmp = session.getDatosEmpresa();

		TextPrinter_Zjiang linePrinter = new TextPrinter_Zjiang();
		linePrinter.createlineSeparator();
		deviceP25.append(linePrinter);
		
		TextPrinter_Zjiang textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling( (byte) 0x31);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
		
		// Si el valor de imprimir razon social es 1 se imprime la razon social
		// 0 no se imprime
		int mostrarImprimirRazonSocial = session.getDatosEmpresa().isPrintRazonSocial();
		if (mostrarImprimirRazonSocial == 1) {
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling( (byte) 0x31);
			textPrinter.setFont_type((byte) 0x0);
			textPrinter.setText(infoEmp.getRazonSocial() + "\n");
			deviceP25.append(textPrinter);				
		}
		 
		// Si el valor de imprimir nombre comercial es 1 se imprime el nombre comercial
		// 0 no se imprime
		if (session.getDatosEmpresa().isPrintNombreComercial() == 1) {
				textPrinter = new TextPrinter_Zjiang();
				textPrinter.setAling( (byte) 0x31);
				textPrinter.setFont_type((byte) 0x0);
				textPrinter.setText(infoEmp.getNombreComercial() + "\n");
				deviceP25.append(textPrinter);				
		}
		
		// Imprimir telefono
		if (session.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
				// Only the empty string is skipped; a null phone would fail in toUpperCase below.
				if(!"".equals(infoEmp.getContactoCelular())) {
				textPrinter = new TextPrinter_Zjiang();
				textPrinter.setAling( (byte) 0x31);
				textPrinter.setFont_type((byte) 0x1);
				textPrinter.setText(" Tel: " + infoEmp.getContactoCelular().toUpperCase() + "\n");
				deviceP25.append(textPrinter);						
			}
		}
		
		// Imprimir asteriscos
		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling( (byte) 0x31);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
		
		// Imprimir direccion fiscal
		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling( (byte) 0x31);
		textPrinter.setText("" + getDireccionCompuesta(infoEmp.getUbicacionFiscal()));
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 0x31);
		textPrinter.setFont_type((byte) 0x0);			
		textPrinter.setText("Cobranza global");
		deviceP25.append(textPrinter);
		
		linePrinter = new TextPrinter_Zjiang();
		linePrinter.createlineSeparator1();
		deviceP25.append(linePrinter);
		
		/*
		 * Si el permiso de impresion de datos del cliente esta en 1 se imprime la razon social;
		 * en otro caso se imprime el nombre compuesto del cliente (nombre y apellidos).
		 */
		String nombreImprimir = "";
		// Any value other than 1 falls back to first name plus both surnames; getValidString on
		// each part keeps a null field from breaking the concatenation.
		int permisoImprimirTk = administracion.getImpresionDatosClienteTk();
		Log.d( ":::::-------------:::::","Permiso impresion "+ permisoImprimirTk);
		if(permisoImprimirTk == 1){
			Log.d(":::::-----:::::", "Se imprime la razon social");
			nombreImprimir = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
		}else{
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
			nombreImprimir = 	StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())+" "
								+StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "
								+StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
		}
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 0x31);
			textPrinter.setText( "CLIENTE: "+nombreImprimir.toUpperCase() );
			deviceP25.append(textPrinter);
		    
		    
			textPrinter = new TextPrinter_Zjiang();
   			textPrinter.setAling((byte) 0x31);
   			// Always prints "TERMINAL []"; uppercasing the literal yields the same text.
   			textPrinter.setText("\nTerminal [".toUpperCase()+"]\n");
   			deviceP25.append(textPrinter);
   			
   			//Imprime la palabra Original o Copia
		    textPrinter = new TextPrinter_Zjiang();
   			// The original uses a different alignment and font code than the rest; copyReceipt is
   			// never set to true here, so this always prints ORIGINAL.
   			textPrinter.setAling((byte) 0x05);
   			textPrinter.setFont_type((byte)0x80);
   			textPrinter.setText((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
   			deviceP25.append(textPrinter);
		
		    // Imprime el nombre compuesto del vendedor (vacio si no se puede obtener)
			textPrinter = new TextPrinter_Zjiang();
   			textPrinter.setAling((byte) 0x30);
   			//Se compone la informacion del vendedor
   			String nombreCompuestoVendedor = "";
   			int idEmpleado = session.getIdEmpleado();
   			EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity,idEmpleado);
   			EmpleadoMovil empleadoMovil = empleadoBO.getEmpleadoMovil();
   			if (empleadoMovil != null) {
   				// All three name parts must be non-null; if any is missing the seller line prints
   				// with an empty name rather than a partial one.
   				if(empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null){
   					nombreCompuestoVendedor = empleadoMovil.getNombre()+" "+
   							empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
   				}				
			}
   			String rightVendedor = "VENDEDOR: " + nombreCompuestoVendedor.toUpperCase() + "\n";
	   			// Pads or cuts the line to 31 characters, one less than the 32 used by the amount
	   			// lines below.
	   			String justVendedor = StringManage.getExactString(rightVendedor, 31, ' ', 2);
			textPrinter.setText(justVendedor);
   			deviceP25.append(textPrinter);
   			
   			// Fecha y hora del abono (o la actual si no tiene) y fecha de impresion
   			CobranzaAbonoMovil cobranzaAbonoMovil = listaCobranzaAbono.get(0);
   			textPrinter = new TextPrinter_Zjiang();
   			textPrinter.setAling((byte) 0x30);
   			// A payment without a date prints the current time, making it equal to the print date
   			// on the next line.
   			Date fechaAbono = cobranzaAbonoMovil.getFechaAbono() != null ? cobranzaAbonoMovil.getFechaAbono() : new Date();
   			textPrinter.setText(StringManage.getExactString("Fecha/Hora: ".toUpperCase()
   					+ DateManage.dateTimeToHumanReadableString(fechaAbono).toUpperCase(), 31, ' ', 2));
   			deviceP25.append(textPrinter);
   			
   			textPrinter = new TextPrinter_Zjiang();
   			textPrinter.setAling((byte) 0x30);
   			textPrinter.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
   			deviceP25.append(textPrinter);
   			
   			//Imprimir Folio Cobranza
		    textPrinter = new TextPrinter_Zjiang();
   			textPrinter.setAling((byte) 0x30);
   			textPrinter.setText("Folios Moviles: ".toUpperCase());
   			deviceP25.append(textPrinter);
   			// Running total of every payment amount, including those whose order lookup fails
   			// below, so the printed total can exceed the sum of the listed lines.
   			double montoAbonokMto = 0;
   			for (CobranzaAbonoMovil cobranzaAbonoMovil2 : listaCobranzaAbono) {
				
				textPrinter = new TextPrinter_Zjiang();
	   			textPrinter.setAling((byte) 0x30);
	   			textPrinter.setText(cobranzaAbonoMovil2.getFolioCobranzaMovil());
	   			deviceP25.append(textPrinter);
	   			montoAbonokMto = montoAbonokMto + cobranzaAbonoMovil2.getMontoAbono();
			}
		    // Imprime "Método de pago" con formato de letras más grandes
   			textPrinter = new TextPrinter_Zjiang();
   			textPrinter.setFont_type((byte) 0x81);
   			textPrinter.setAling((byte) 0x30);
   			textPrinter.setText("\nM\u00e9todo Pago: ".toUpperCase());
   			deviceP25.append(textPrinter);

   			// Con un metodo de pago no reconocido no se imprime el resto del comprobante
   			switch (cobranzaAbonoMovil.getIdCobranzaMetodoPago()){
   	   			case 2:
   	   					textPrinter = new TextPrinter_Zjiang();
   			   			textPrinter.setAling((byte) 0x30);
   			   			textPrinter.setText(VentaBO.METODO_PAGO_EFECTIVO_STR);
   			   			deviceP25.append(textPrinter);
   	   				break;

   	   			case 3:
   			   			textPrinter = new TextPrinter_Zjiang();
   			   			textPrinter.setAling((byte) 0x30);
   			   			textPrinter.setText(VentaBO.METODO_PAGO_DOCUMENTO_STR);		
   			   			deviceP25.append(textPrinter);
   			   			
   			   			// Identificador del documento: encabezado
   			   				textPrinter = new TextPrinter_Zjiang();
   		   					textPrinter.setFont_type((byte) 0x81);
   			   				textPrinter.setAling((byte) 0x30);
   			   				textPrinter.setText("\nNo./Identificador Doc.:");
   			   				deviceP25.append(textPrinter);
   			   			
	   			   		//Datos
		   			   		textPrinter = new TextPrinter_Zjiang();
		   						textPrinter.setAling((byte) 0x30);
		   						String identificadorDoc = "";
		   						// This check is always true here, because the variable has already
		   						// been dereferenced in the switch.
		   						if(cobranzaAbonoMovil != null){
		   							identificadorDoc = cobranzaAbonoMovil.getIdentificadorOperacion();
		   						}
		   						textPrinter.setText(identificadorDoc);
		   						deviceP25.append(textPrinter);
   			   			
   			   			break;
   	   				case 10:
   	   					textPrinter = new TextPrinter_Zjiang();
   	   					textPrinter.setAling((byte) 0x30);
   	   					textPrinter.setText(VentaBO.METODO_PAGO_DEVOLUCION_STR);
   	   					deviceP25.append(textPrinter);
   	   	   				break;
   	   				default:
   	   					deviceP25.clearPrinters();
   	   					return;
   			}
		
   			//Linea
			linePrinter = new TextPrinter_Zjiang();
			linePrinter.createlineSeparator1();
			deviceP25.append(linePrinter);
			
   			// A failure while loading one order is logged and skipped so the remaining folios
   			// still print; an order that comes back null is skipped silently.
   			for (CobranzaAbonoMovil cobranzaAbonoMovil2 : listaCobranzaAbono) {
   				
				//Datos
			    PedidoMovilBO pedidoBO = null;
			    try {
			    	pedidoBO = new PedidoMovilBO(parent_activity,cobranzaAbonoMovil2.getIdMovilPedido());
				    PedidoMovil pedidoMovil = pedidoBO.getPedidoMovil();
				    if (pedidoMovil != null) {
				   		
				    	textPrinter = new TextPrinter_Zjiang();
			   			textPrinter.setAling((byte) 0x30);//0x30
			   			textPrinter.setFont_type((byte) 0x1);//0x1
			   			// Example: folio "P-15" with 1500.5 gives roughly "P-15 >> $1,500.50"
			   			// padded to 32 characters; the symbol is a hard-coded "$", unlike the
			   			// total, which uses the configured currency symbol.
			   			String montoAbono = StringManage.getExactString(pedidoMovil.getFolioPedido()+" >> $"+Converter.doubleToStringFormatMexico(cobranzaAbonoMovil2.getMontoAbono()) , 32, ' ', 1);
			   			textPrinter.setText(montoAbono);	
			   			deviceP25.append(textPrinter);	
			   			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
   			}
			
	   			//Total abonado
			textPrinter = new TextPrinter_Zjiang();
   			textPrinter.setAling((byte) 0x30);//0x30
   			textPrinter.setFont_type((byte) 0x1);//0x1
				// The currency symbol comes from the app permissions; if getPermisosAplicacion
				// returns null this throws before the total prints.
				String currencySymbol = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
				String montoAbono =  StringManage.getExactString("ABONO : "+currencySymbol+Converter.doubleToStringFormatMexico(montoAbonokMto), 32, ' ', 1);
   			textPrinter.setText(montoAbono);	
   			deviceP25.append(textPrinter);	
   			
   			//Linea
			linePrinter = new TextPrinter_Zjiang();
			linePrinter.createlineSeparator1();
			deviceP25.append(linePrinter);
						
			linePrinter = new TextPrinter_Zjiang();
			// This blank line and the next leave room above the signature line for the customer to
			// sign.
			linePrinter.saltoLinea();
			deviceP25.append(linePrinter);
			
			//Dos lineas para tener espacio a donde colocar el pie
			linePrinter = new TextPrinter_Zjiang();
			linePrinter.saltoLinea();
			deviceP25.append(linePrinter);
			
			linePrinter = new TextPrinter_Zjiang();
			linePrinter.createlineFirma();
			deviceP25.append(linePrinter);
			
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 0x31);
			textPrinter.setFont_type((byte) 0x01);// 0x1
			textPrinter.setText("FIRMA DEL CLIENTE");
			deviceP25.append(textPrinter);

			linePrinter = new TextPrinter_Zjiang();
			linePrinter.createlineSeparator();
			deviceP25.append(linePrinter);
				
			// Link de la APP
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 0x31);
			textPrinter.setFont_type((byte) 0x01);// 0x1
			textPrinter.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
			deviceP25.append(textPrinter);
			// Imprime linea
			linePrinter = new TextPrinter_Zjiang();
			linePrinter.createlineSeparator();
			deviceP25.append(linePrinter);

			// Realizar el proceso de impresion una unica vez
			deviceP25.print();
			deviceP25.clearPrinters();
    	}

    //Imprime el comprobante de un abono (o de una devolucion de efectivo) de una venta
    public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto){
        int metodoPagoVenta = 0;

        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
        // Both checks return before anything is appended, so a missing order or a disconnected
        // printer leaves the device queue untouched.
        if(pedidoMovil == null){
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",Toast.LENGTH_SHORT).show();
            return;
        }


        if(!isDeviceConnectionActive()){
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
            return;
        }
        // The application context is cast to DatosSesion. This requires the app's Application
        // class to be DatosSesion.
        DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());
        WsItemSucursal wsDatosEmpresa = datosSesion.getDatosEmpresa();
        TextPrinter_Zjiang encabezado1 = new TextPrinter_Zjiang();
        encabezado1.createlineSeparator();
        deviceP25.append(encabezado1);

        //Start Bloque de asteriscos
        TextPrinter_Zjiang encabezado2_1 = new TextPrinter_Zjiang();
        encabezado2_1.setAling((byte) 49);
        encabezado2_1.setText("*********************");
        deviceP25.append(encabezado2_1);

        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
            TextPrinter_Zjiang encabezado2_2 = new TextPrinter_Zjiang();
            encabezado2_2.setAling((byte) 49);
            encabezado2_2.setFont_type((byte) 0);
            encabezado2_2.setText(wsDatosEmpresa.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(encabezado2_2);
        }

        if(datosSesion.getDatosEmpresa().isPrintNombreComercial()== 1){
            TextPrinter_Zjiang encabezado2_3 = new TextPrinter_Zjiang();
            encabezado2_3.setAling((byte) 49);
            encabezado2_3.setFont_type((byte) 0);
            encabezado2_3.setText(wsDatosEmpresa.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(encabezado2_3);
        }

        // The branch phone line is skipped when the setting is off or the phone is an empty
        // string.
        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(wsDatosEmpresa.getContactoCelular())){
            TextPrinter_Zjiang encabezado2_4_1 = new TextPrinter_Zjiang();
            encabezado2_4_1.setAling((byte) 49);
            encabezado2_4_1.setFont_type((byte) 1);
            encabezado2_4_1.setText(" Tel: " +wsDatosEmpresa.getContactoCelular().toUpperCase() + "\n");
            deviceP25.append(encabezado2_4_1);
        }

        TextPrinter_Zjiang encabezado2_4 = new TextPrinter_Zjiang();
        encabezado2_4.setAling((byte) 49);
        encabezado2_4.setText("*********************");
        deviceP25.append(encabezado2_4);


        TextPrinter_Zjiang encabezado3 = new TextPrinter_Zjiang();
        encabezado3.setAling((byte) 49);
        encabezado3.setText("" + getDireccionCompuesta(wsDatosEmpresa.getUbicacionFiscal()));
        deviceP25.append(encabezado3);

        TextPrinter_Zjiang encabezado5= new TextPrinter_Zjiang();
        encabezado5.setAling((byte) 49);
        encabezado5.setFont_type((byte) 0);
        // The ticket title depends on the payment method and the cancellation flag. Id 10 always
        // prints the refund title, whatever isCancelacion holds.
        if(cobranzaInicialDto.getIdCobranzaMetodoPago() != 10){
            if(isCancelacion){
                encabezado5.setText("Comprobante ABONO CANCELADO".toUpperCase());
            }else{
                encabezado5.setText("Comprobante ABONO".toUpperCase());
            }
        }else{
            encabezado5.setText("DEVOLUCION DE EFECTIVO".toUpperCase());
        }
        deviceP25.append(encabezado5);

        TextPrinter_Zjiang encabezado6= new TextPrinter_Zjiang();
        encabezado6.createlineSeparator1();
        deviceP25.append(encabezado6);

        TextPrinter_Zjiang datosPersonalesEncabezado1 = new TextPrinter_Zjiang();
        datosPersonalesEncabezado1.setAling((byte) 49);

        // An id of zero or less means the sale has no registered client, so a generic client is
        // built for the ticket. Any positive id loads that client's stored data.
        if(pedidoMovilBO.getPedidoMovil().getIdCliente() <= 0){
            ClienteBO c = new ClienteBO();
            c.crearClienteGenerico();
            clienteMovilBO = new ClienteMovilBO(parent_activity);
            clienteMovilBO.setClienteMovil(c.getClienteSCT());
        }else{
            clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
        }
        String nombreCliente = "";

        int permisoImpresionDatosClienteTk = administracion.getImpresionDatosClienteTk();
        Log.d(":::::-------:::::", "Permiso impresion " + permisoImpresionDatosClienteTk);
        //Valida si se debe imprimir la razon social o nombre del cliente
        if(permisoImpresionDatosClienteTk == 1){
            //Se imprime la razon social
            Log.d(":::::-----:::::", "Se imprime la razon social");
            nombreCliente =  StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        }else{
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            //Se imprime el nombre compuesto del cliente
            nombreCliente =  StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        datosPersonalesEncabezado1.setText("CLIENTE: " + nombreCliente.toUpperCase());
        deviceP25.append(datosPersonalesEncabezado1);

        if(clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null){
            TextPrinter_Zjiang nombreComercialCliente = new TextPrinter_Zjiang();
            nombreComercialCliente.setAling((byte) 49);
            nombreComercialCliente.setText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            deviceP25.append(nombreComercialCliente);
        }


        TextPrinter_Zjiang terminalDatosPersonalesEncabezado2 = new TextPrinter_Zjiang();
        terminalDatosPersonalesEncabezado2.setAling((byte) 49);

        // The terminal line always prints empty brackets, because nothing is inserted between
        // them.
        String terminal = "\nTerminal [";
        terminal += "]\n";
        terminal = terminal.toUpperCase();
        terminalDatosPersonalesEncabezado2.setText(terminal);
        deviceP25.append(terminalDatosPersonalesEncabezado2);

        //Indicar si se trata de una copia
        TextPrinter_Zjiang org = new TextPrinter_Zjiang();
        org.setAling((byte) 5);
        org.setFont_type((byte) -128);
        // copyReceipt chooses between the client copy and the original label. The same method is
        // reused for reprints.
        org.setText((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
        deviceP25.append(org);

        //Nombre completo del vendedor
        TextPrinter_Zjiang idVendedor = new TextPrinter_Zjiang();
        idVendedor.setAling((byte) 48);
        String nombreVendedor = "";

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        // The seller's name is printed only when all three parts are present. If any part is null,
        // the ticket shows VENDEDOR: with nothing after it.
        if(empleadoMovil != null && empleadoMovil.getNombre() != null
                && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null){
            nombreVendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        }

        // The seller line is fitted to 31 characters and the date line to 30, padding with spaces.
        // This keeps each line within the printer's line width.
        String stringVendedor = StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n", 31, ' ',2);
        idVendedor.setText(stringVendedor);
        deviceP25.append(idVendedor);

        //Fecha/hora del abono
        TextPrinter_Zjiang footer1 = new TextPrinter_Zjiang();
        footer1.setAling((byte) 48);

        // When the payment has no date, the current time is printed instead. The next line always
        // prints the moment of printing, so the two can differ.
        String stringFecha = StringManage.getExactString("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(cobranzaInicialDto.getFechaAbono() != null ? cobranzaInicialDto.getFechaAbono() : new Date()).toUpperCase(), 30, ' ',2);
        footer1.setText(stringFecha + "");
        deviceP25.append(footer1);

        //Fecha de impresion
        TextPrinter_Zjiang footerFechaCaptura = new TextPrinter_Zjiang();
        footerFechaCaptura.setAling((byte) 48);
        footerFechaCaptura.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));

        deviceP25.append(footerFechaCaptura);

        TextPrinter_Zjiang idPedido = new TextPrinter_Zjiang();
        idPedido.setAling((byte) 48);
        String folioMovil = pedidoMovil.getFolioPedidoMovil();
        idPedido.setText("Folio Movil: ".toUpperCase() + folioMovil);
        deviceP25.append(idPedido);

        // The server folio is printed only when it is neither null nor empty. A sale not yet
        // synced shows only the mobile folio.
        if(!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals("")){
            TextPrinter_Zjiang txtFolioServidor = new TextPrinter_Zjiang();
            txtFolioServidor.setAling((byte) 48);
            txtFolioServidor.setText("Folio Servidor: ".toUpperCase() + pedidoMovil.getFolioPedido());
            deviceP25.append(txtFolioServidor);
        }

        TextPrinter_Zjiang textoMetodoPago = new TextPrinter_Zjiang();
        textoMetodoPago.setFont_type((byte) -127);
        textoMetodoPago.setAling((byte) 48);
        textoMetodoPago.setText("\nMetodo Pago: ".toUpperCase());
        deviceP25.append(textoMetodoPago);

        // This call is made before the payment list is read, and its return value is not used.
        pedidoMovilBO.getDetallesByVenta();
        //Obtener todos los abonos de esta venta
        List<CobranzaAbonoMovil> listaAbonos;
        // Method 10 also chooses which list is read. Refund tickets load the refund movements of
        // the order, and every other ticket loads its payments.
        if(cobranzaInicialDto.getIdCobranzaMetodoPago() != 10){
            listaAbonos = pedidoMovilBO.getAbonosByVenta();
        }else{
            listaAbonos = pedidoMovilBO.getDevolucionDineroByVenta();
        }

        //Obetener todos los impuestos de esta venta
        pedidoMovilBO.getImpuestosByVenta();

        // The payment passed in always wins when it is not null. The first stored payment is used
        // only when no payment was passed and the sale is not on credit.
        CobranzaAbonoMovil abonoPrimario = null;
        if(cobranzaInicialDto == null){
            if(pedidoMovil.getVentaCredito() != 1){
                if(listaAbonos.size() > 0){
                    abonoPrimario = listaAbonos.get(0);
                }else{
                    abonoPrimario = cobranzaInicialDto;
                }
            }else{
                abonoPrimario = cobranzaInicialDto;
                metodoPagoVenta = 4;
            }
        }else{
            abonoPrimario = cobranzaInicialDto;
        }

        // An explicit 4, set for credit sales when no initial payment is given, is kept. Otherwise
        // the method comes from the primary payment, or 0 when there is none. Any value outside 1,
        // 2, 3, 4 and 10 ends the method in the switch below.
        if(metodoPagoVenta <= 0){
            metodoPagoVenta = abonoPrimario != null ? abonoPrimario.getIdCobranzaMetodoPago() : 0;
        }
        //Imprimir el metodo de pago del abono
        TextPrinter_Zjiang tipoPago = null;
        // Credit adds the promised payment date, and document payments add the operation
        // identifier. The other methods print only their name.
        switch (metodoPagoVenta){
            case 4:
                tipoPago = new TextPrinter_Zjiang();
                tipoPago.setAling((byte) 48);
                tipoPago.setText(VentaBO.METODO_PAGO_CREDITO_STR);
                deviceP25.append(tipoPago);


                TextPrinter_Zjiang numerodocumento2 = new TextPrinter_Zjiang();
                numerodocumento2.setFont_type((byte) -127);
                numerodocumento2.setAling((byte) 48);
                numerodocumento2.setText("\nFecha compromiso pago:");
                deviceP25.append(numerodocumento2);

                TextPrinter_Zjiang numerodocumento3 = new TextPrinter_Zjiang();
                numerodocumento3.setAling((byte) 48);
                numerodocumento3.setText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
                deviceP25.append(numerodocumento3);

                break;
            case 2:
                tipoPago = new TextPrinter_Zjiang();
                tipoPago.setAling((byte) 48);
                tipoPago.setText(VentaBO.METODO_PAGO_EFECTIVO_STR);

                deviceP25.append(tipoPago);
                break;
            case 1:
                tipoPago = new TextPrinter_Zjiang();
                tipoPago.setAling((byte) 48);
                tipoPago.setText(VentaBO.METODO_PAGO_TDC_STR);
                deviceP25.append(tipoPago);

                break;
            case 3:
                tipoPago = new TextPrinter_Zjiang();
                tipoPago.setAling((byte) 48);
                tipoPago.setText(VentaBO.METODO_PAGO_DOCUMENTO_STR);
                deviceP25.append(tipoPago);

                TextPrinter_Zjiang numerodocumento = new TextPrinter_Zjiang();
                numerodocumento.setFont_type((byte) -127);
                numerodocumento.setAling((byte) 48);
                numerodocumento.setText("\nNo./Identificador Doc.:");
                deviceP25.append(numerodocumento);

                TextPrinter_Zjiang numerodocumento4 = new TextPrinter_Zjiang();
                numerodocumento4.setAling((byte) 48);
                numerodocumento4.setText(abonoPrimario != null ? abonoPrimario.getIdentificadorOperacion() : "");

                deviceP25.append(numerodocumento4);

                break;

            case 10:
                tipoPago = new TextPrinter_Zjiang();
                tipoPago.setAling((byte) 48);
                tipoPago.setText(VentaBO.METODO_PAGO_DEVOLUCION_STR);

                deviceP25.append(tipoPago);
                break;
            // For an unknown payment method, the method returns before print(). The lines already
            // appended are removed from the device with clearPrinters() before returning.
            default:
                deviceP25.clearPrinters();
                return;
        }


        //Bloque de linea
        TextPrinter_Zjiang linea4 = new TextPrinter_Zjiang();
        linea4.createlineSeparator1();
        deviceP25.append(linea4);

        for(CobranzaAbonoMovil abonoIterado : listaAbonos){

            try{
                // Both dates are formatted and parsed again with a 12-hour pattern that has no
                // AM/PM marker. Two payments twelve hours apart can therefore compare as equal,
                // and milliseconds are always dropped before the comparison.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                String fechaAbonoPrimario = formatter.format(abonoPrimario.getFechaAbono());
                String fechaAbonoIterado = formatter.format(abonoIterado.getFechaAbono());

                Date FechaParametro1 = formatter.parse(fechaAbonoPrimario);
                Date FechaParametro2 = formatter.parse(fechaAbonoIterado);

                //Los abonos posteriores al abono primario se omiten
                if(FechaParametro1.before(FechaParametro2)){

                }else{
                    //Abono con la misma fecha que el abono primario
                    if (0 == FechaParametro1.compareTo(FechaParametro2)){
                        if(abonoIterado.getIdEstatus() == 1) {
                            abonoIterado.getMontoAbono();
                        }
                    }else{
                        //Abono anterior al abono primario
                        if(abonoIterado.getIdEstatus() == 1){
                            abonoIterado.getMontoAbono();
                        }
                    }
                }

            }catch(ParseException ex){
                ex.printStackTrace();
                Log.d("Error de:" + this.getClass().toString(),ex.toString());
            }

        }



        //Bloque de total
        double total = pedidoMovilBO.getPedidoMovil().getTotal();

        if(abonoPrimario.getIdEstatus() == 1){
            abonoPrimario.getMontoAbono();
        }

        double totalAbonadoBD = pedidoMovilBO.getAbonosSaldoPagadoByVenta() ;

        //Calcular adeudo
        double adeudo = total - totalAbonadoBD + abonoPrimario.getMontoAbono();

        //Saldo restante
        double saldoRestante = adeudo - abonoPrimario.getMontoAbono();

        double montoDevueltoSinSituacion = 0;
        // Method 10 marks a cash refund. Refunds print the devolution totals instead of debt and
        // payment lines. This matches the title chosen from the same id earlier.
        if(abonoPrimario.getIdCobranzaMetodoPago() != 10){
            //Bloque de adeudo
            TextPrinter_Zjiang textoAdeudo = new TextPrinter_Zjiang();
            textoAdeudo.setAling((byte) 48);
            textoAdeudo.setFont_type((byte) 1);
            // The currency symbol is read again for every money line from the application
            // permissions. All amounts use the Mexican number format.
            String simboloMoneda = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
            String stringAdeudo = StringManage.getExactString("ADEUDO: " + simboloMoneda + Converter.doubleToStringFormatMexico(adeudo), 32, ' ', 1);
            textoAdeudo.setText(stringAdeudo);
            deviceP25.append(textoAdeudo);

            //Bloque de abono
            TextPrinter_Zjiang textoAbono = new TextPrinter_Zjiang();
            textoAbono.setAling((byte) 48);
            textoAbono.setFont_type((byte) 1);
            // Only the label is printed here. The individual payment amounts are printed by
            // getMetodosPago on the lines that follow.
            String stringAbono = StringManage.getExactString("ABONO : ", 32, ' ', 1);
            textoAbono.setText(stringAbono);
            deviceP25.append(textoAbono);

            //Imprimir todos los metodos de pago de esta venta
            getMetodosPago(pedidoMovilBO);

            //Calcular e imprimir adeudo ranzante
            double adeudoRestante = saldoRestante;
            // The bonus is subtracted only while a balance is left. This keeps an order that is
            // already settled or overpaid from going further negative. With a saldo of 400 and a
            // bonus of 50, the ticket shows 350. With a saldo of 0 it shows 0, even if there is a
            // bonus.
            if(adeudoRestante > 0)
                adeudoRestante -= abonoPrimario.getMontoBonificacion();
            TextPrinter_Zjiang textoTotalAdeudado = new TextPrinter_Zjiang();
            textoTotalAdeudado.setAling((byte) 48);
            textoTotalAdeudado.setFont_type((byte) 1);
            stringAdeudo = StringManage.getExactString("TOTAL ADEUDADO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(adeudoRestante), 32, ' ', 1);
            textoTotalAdeudado.setText(stringAdeudo);
            deviceP25.append(textoTotalAdeudado);

        }else{
            //Bloque de resultante
            double montoResultante = 0;
            DevolucionMovilDaoImpl dao = new DevolucionMovilDaoImpl(parent_activity);
            List<DevolucionMovil> listaDevociones = dao.findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido());
            for(DevolucionMovil devolucionItem : listaDevociones){
                // Only returns flagged with a difference in the customer's favour add to the
                // totals. The flag is compared as an exact double 1.0, so any other value skips
                // the row. POR DEVOLVER adds up the resulting amount minus the cash already
                // returned. For example, a result of 300 with 120 already returned adds 180.
                if(devolucionItem.getDiferenciaFavor() == 1.0){
                    montoResultante+=devolucionItem.getMontoResultant();
                    montoDevueltoSinSituacion += devolucionItem.getMontoResultant() - devolucionItem.getDevolucionEfectivo();
                }
            }

            if(abonoPrimario.getIdEstatus() == 1){
                abonoPrimario.getMontoAbono();
            }

            TextPrinter_Zjiang montoResultanteTxt = new TextPrinter_Zjiang();
            montoResultanteTxt.setAling((byte) 48);
            montoResultanteTxt.setFont_type((byte) 1);
            montoResultanteTxt.setText(StringManage.getExactString("RESULTANTE DEV: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(montoResultante), 32, ' ', 1));
            deviceP25.append(montoResultanteTxt);

            TextPrinter_Zjiang totalDevueltoTxt = new TextPrinter_Zjiang();
            totalDevueltoTxt.setAling((byte) 48);
            totalDevueltoTxt.setFont_type((byte) 1);
            totalDevueltoTxt.setText(StringManage.getExactString("TOTAL DEVUETO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(abonoPrimario.getMontoAbono()), 32, ' ', 1));
            deviceP25.append(totalDevueltoTxt);

            TextPrinter_Zjiang montoDevueltoTxt = new TextPrinter_Zjiang();
            montoDevueltoTxt.setAling((byte) 48);
            montoDevueltoTxt.setFont_type((byte) 1);
            montoDevueltoTxt.setText(StringManage.getExactString("POR DEVOLVER: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(montoDevueltoSinSituacion), 32, ' ', 1));
            deviceP25.append(montoDevueltoTxt);

        }


        TextPrinter_Zjiang linea5 = new TextPrinter_Zjiang();
        linea5.createlineSeparator1();
        deviceP25.append(linea5);

        TextPrinter_Zjiang saltoLinea = new TextPrinter_Zjiang();
        saltoLinea.saltoLinea();
        deviceP25.append(saltoLinea);

        TextPrinter_Zjiang saltoLinea2 = new TextPrinter_Zjiang();
        saltoLinea2.saltoLinea();
        deviceP25.append(saltoLinea2);

        TextPrinter_Zjiang firma = new TextPrinter_Zjiang();
        firma.createlineFirma();
        deviceP25.append(firma);

        TextPrinter_Zjiang firmatext = new TextPrinter_Zjiang();
        firmatext.setAling((byte) 49);
        firmatext.setFont_type((byte) 1);
        firmatext.setText("FIRMA DEL CLIENTE");
        deviceP25.append(firmatext);

        TextPrinter_Zjiang linea6 = new TextPrinter_Zjiang();
        linea6.createlineSeparator();
        deviceP25.append(linea6);

        TextPrinter_Zjiang desarrolador = new TextPrinter_Zjiang();
        desarrolador.setAling((byte) 49);
        desarrolador.setFont_type((byte) 1);
        desarrolador.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(desarrolador);

        TextPrinter_Zjiang footerFinal1 = new TextPrinter_Zjiang();
        footerFinal1.createlineSeparator();
        deviceP25.append(footerFinal1);

        // print() sends every line appended so far. clearPrinters() then empties the queue so the
        // next ticket starts fresh.
        deviceP25.print();
        deviceP25.clearPrinters();


    }

    public void printComprobanteVentaDevolucion(int idPedido, String idUnicoLibre) {
        PedidoMovilBO pedidoMovilBO = null;
        // A nonzero order id takes precedence over idUnicoLibre. If both are empty, nothing is
        // printed and no message is shown.
        if (idPedido != 0) {
            pedidoMovilBO = new PedidoMovilBO(this.parent_activity, idPedido);
        } else if (!idUnicoLibre.equals("")) {
            pedidoMovilBO = new PedidoMovilBO(this.parent_activity);
        }
        if (pedidoMovilBO != null) {
            PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
            // A missing order aborts the print only when there is no idUnicoLibre to fall back on.
            if (pedidoMovil == null && idUnicoLibre.equals("")) {
                Toast.makeText(this.parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The printer connection is checked before anything is appended, so a disconnected
            // device leaves the buffer untouched.
            if (!isDeviceConnectionActive()) {
                Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                return;
            }
            DatosSesion datosSesion = (DatosSesion) this.parent_activity.getApplicationContext();
            WsItemSucursal item = datosSesion.getDatosEmpresa();
            TextPrinter_Zjiang textPrinter_Zjiang = new TextPrinter_Zjiang();
            textPrinter_Zjiang.createlineSeparator();
            this.deviceP25.append(textPrinter_Zjiang);
            textPrinter_Zjiang = new TextPrinter_Zjiang();
            textPrinter_Zjiang.setAling((byte) 49);
            textPrinter_Zjiang.setText("*********************");
            this.deviceP25.append(textPrinter_Zjiang);
            // Each header field prints only when the company setting for it equals 1.
            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                textPrinter_Zjiang = new TextPrinter_Zjiang();
                textPrinter_Zjiang.setAling((byte) 49);
                textPrinter_Zjiang.setFont_type((byte) 0);
                textPrinter_Zjiang.setText(item.getRazonSocial().toUpperCase() + "\n");
                this.deviceP25.append(textPrinter_Zjiang);
            }
            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                textPrinter_Zjiang = new TextPrinter_Zjiang();
                textPrinter_Zjiang.setAling((byte) 49);
                textPrinter_Zjiang.setFont_type((byte) 0);
                textPrinter_Zjiang.setText(item.getNombreComercial().toUpperCase() + "\n");
                this.deviceP25.append(textPrinter_Zjiang);
            }
            // The phone line also needs a non-empty contact number.
            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(item.getContactoCelular())) {
                textPrinter_Zjiang = new TextPrinter_Zjiang();
                textPrinter_Zjiang.setAling((byte) 49);
                textPrinter_Zjiang.setFont_type((byte) 1);
                textPrinter_Zjiang.setText(" Tel: " + item.getContactoCelular().toUpperCase() + "\n");
                this.deviceP25.append(textPrinter_Zjiang);
            }
            textPrinter_Zjiang = new TextPrinter_Zjiang();
            textPrinter_Zjiang.setAling((byte) 49);
            textPrinter_Zjiang.setText("*********************");
            this.deviceP25.append(textPrinter_Zjiang);
            String xDir = getDireccionCompuesta(item.getUbicacionFiscal());
            textPrinter_Zjiang = new TextPrinter_Zjiang();
            textPrinter_Zjiang.setAling((byte) 49);
            textPrinter_Zjiang.setText("" + xDir.toUpperCase());
            this.deviceP25.append(textPrinter_Zjiang);
            textPrinter_Zjiang = new TextPrinter_Zjiang();
            textPrinter_Zjiang.saltoLinea();
            textPrinter_Zjiang.setFont_type((byte) 0);
            this.deviceP25.append(textPrinter_Zjiang);
            TextPrinter_Zjiang p25Text = new TextPrinter_Zjiang();
            p25Text.setAling((byte) 49);
            p25Text.setFont_type((byte) 0);
            int idClienteDevolucion = 0;
            int idTipoDevolucion = 1;
            this.devolucionMovilBO = new DevolucionMovilBO(this.parent_activity);
            DevolucionMovilDaoImpl devolucionDao = new DevolucionMovilDaoImpl(this.parent_activity);
            PedidoMovilDaoImpl pedidoDao = new PedidoMovilDaoImpl(this.parent_activity);

            List<DevolucionMovil> listaDevoluciones;
            if (idPedido != 0) {
                listaDevoluciones = this.devolucionMovilBO.listAllByPedido(idPedido);

            } else if (!idUnicoLibre.equals("")){
                listaDevoluciones = devolucionDao.findByIdUnicoLibre(idUnicoLibre);
            } else {
                listaDevoluciones = new ArrayList<>();
            }

            if (listaDevoluciones.size() > 0) {
                // The client for a return without an order id is taken from the order of the first
                // return, on the assumption that every return in the list belongs to the same
                // order.
                idClienteDevolucion = pedidoDao.findByPrimaryKey(listaDevoluciones.get(0).getIdMovilPedido()).getIdCliente();
            }
            for (DevolucionMovil devolucionMovil: listaDevoluciones) {
                // Only the last return's type survives this loop, so a mixed list is labelled by
                // its final entry; when the list is empty the type stays 1 and the receipt reads
                // DEVOLUCION.
                idTipoDevolucion = devolucionMovil.getIdTipoDevolucion();
            }
            String xTipoRecibo = idTipoDevolucion == 2 ? "CAMBIO" : "DEVOLUCION";
            if (this.isCancelacion) {
                xTipoRecibo = "CANCELACION" + xTipoRecibo.toUpperCase();
            }
            p25Text.setText("COMPROBANTE " + xTipoRecibo.toUpperCase());
            this.deviceP25.append(p25Text);
            TextPrinter_Zjiang ps2 = new TextPrinter_Zjiang();
            ps2.createlineSeparator1();
            this.deviceP25.append(ps2);
            // With an order id, the client comes from that order. Otherwise it comes from the
            // order behind the first return, which is 0 when the list is empty.
            if (idPedido != 0) {
                this.clienteMovilBO = new ClienteMovilBO(this.parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
            } else {

                this.clienteMovilBO = new ClienteMovilBO(this.parent_activity, idClienteDevolucion);
            }
            int impresionDatosCliente = this.administracion.getImpresionDatosClienteTk();
            String nombreCliente = "";
            Log.d(":::::-------:::::", "Permiso impresion " + impresionDatosCliente);
            // A setting of 1 prints the client's razon social. Any other value prints the first
            // name followed by both surnames.
            if (impresionDatosCliente == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                nombreCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                nombreCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }
            p25Text = new TextPrinter_Zjiang();
            p25Text.setAling((byte) 49);
            p25Text.setText("CLIENTE: " + nombreCliente.toUpperCase());
            this.deviceP25.append(p25Text);
            // This null check comes after the name has already been read from the same client
            // object above.
            if (this.clienteMovilBO != null && this.clienteMovilBO.getClienteMovil() != null) {
                p25Text = new TextPrinter_Zjiang();
                p25Text.setAling((byte) 49);
                p25Text.setText(StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()));
                this.deviceP25.append(p25Text);
            }
            // xTerminal is always empty here, so the terminal line below is never printed.
            String xTerminal = StringManage.getValidString("");
            if (!xTerminal.trim().equals("")) {
                p25Text = new TextPrinter_Zjiang();
                p25Text.setAling((byte) 49);
                p25Text.setText(("\nTerminal [" + "" + "]\n").toUpperCase());
                this.deviceP25.append(p25Text);
            }
            p25Text = new TextPrinter_Zjiang();
            p25Text.setAling((byte) 5);
            p25Text.setFont_type(Byte.MIN_VALUE);
            // The copyReceipt flag alone decides between the client copy and the original label.
            p25Text.setText((this.copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
            this.deviceP25.append(p25Text);
            TextPrinter_Zjiang p25Text2 = new TextPrinter_Zjiang();
            p25Text2.setAling((byte) 48);
            int idEmpleado = datosSesion.getIdEmpleado();
            EmpleadoMovilBO empleadoMovilLogin = new EmpleadoMovilBO(this.parent_activity, idEmpleado);
            EmpleadoMovil empleado = empleadoMovilLogin.getEmpleadoMovil();
            // The seller name is printed only when the employee and all three name parts are
            // present. If any is missing, the line reads just "VENDEDOR:".
            String repVendedor = "VENDEDOR: " + ((empleado == null || empleado.getNombre() == null || empleado.getApellidoPaterno() == null || empleado.getApellidoMaterno() == null) ? "" : empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno()) + "\n";
            // The seller line is forced to exactly 31 characters.
            p25Text2.setText(StringManage.getExactString(repVendedor.toUpperCase(), 31, ' ', 2));
            this.deviceP25.append(p25Text2);
            if (idPedido != 0) {
                p25Text2 = new TextPrinter_Zjiang();
                p25Text2.setAling((byte) 48);
                // The order date falls back to the current time when the order has none.
                p25Text2.setText(("Fecha/Hora P: ".toUpperCase() + DateManage.dateTimeToHumanReadableString((pedidoMovil.getFechaPedido() != null) ? pedidoMovil.getFechaPedido() : new Date())) + "");
                this.deviceP25.append(p25Text2);
            }
            p25Text2 = new TextPrinter_Zjiang();
            p25Text2.setAling((byte) 48);
            // The return date shown is that of the last return in the list.
            p25Text2.setText("Fecha/Hora D: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(listaDevoluciones.get(listaDevoluciones.size() - 1).getFecha()));
            this.deviceP25.append(p25Text2);
            p25Text2 = new TextPrinter_Zjiang();
            p25Text2.setAling((byte) 48);
            p25Text2.setText("Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
            this.deviceP25.append(p25Text2);
            if (idPedido != 0) {
                p25Text2 = new TextPrinter_Zjiang();
                p25Text2.setAling((byte) 48);
                p25Text2.setText("Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil());
                this.deviceP25.append(p25Text2);
                p25Text2 = new TextPrinter_Zjiang();
                p25Text2.setAling((byte) 48);
                p25Text2.setText("Folio Servidor: ".toUpperCase() + StringManage.getValidString(pedidoMovil.getFolioPedido()));
                this.deviceP25.append(p25Text2);
            }
            // dImporte collects the gross value returned. dTotal collects the net value after
            // exchanges. devolucionEfectivo is reset and summed later.
            double dImporte = 0.0;
            double dTotal = 0.0;
            double dBonificacion = 0.0;
            double devolucionEfectivo = 0.0;
            for (DevolucionMovil devolucionMovil2: listaDevoluciones) {
                TextPrinter_Zjiang ps3 = new TextPrinter_Zjiang();
                ps3.saltoLinea();
                this.deviceP25.append(ps3);
                ps3 = new TextPrinter_Zjiang();
                ps3.createlineSeparator1();
                this.deviceP25.append(ps3);
                ps3 = new TextPrinter_Zjiang();
                ps3.setText("  CANT DESCRIPCION      IMPORTE");
                this.deviceP25.append(ps3);
                ps3 = new TextPrinter_Zjiang();
                ps3.createlineSeparator1();
                this.deviceP25.append(ps3);
                try {
                    String xMonedaSimbolo = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    xMonedaSimbolo = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(this.parent_activity);
                    // The ordered line is looked up by the returned concept and its order, so its
                    // unit price prices the return.
                    PedidoProductoMovil pedidoProductoMovil = pedidoProductoMovilBO.findByProduct(devolucionMovil2.getIdConcepto(), devolucionMovil2.getIdMovilPedido());
                    String productoDescripcion = "";
                    double productoCantidad = 0.0;
                    double productoPrecioVenta = 0.0;
                    double productoImporte = 0.0;
                    double totalProductoDevuelto = 0.0;
                    double subtotalProducto = 0.0;
                    // Values that could not be read stay at 0
                    try {
                        productoDescripcion = pedidoProductoMovil.getDescripcion();
                        productoCantidad = pedidoProductoMovil.getCantidad();
                        productoPrecioVenta = pedidoProductoMovil.getPrecioUnitario();
                        productoImporte = (productoPrecioVenta * productoCantidad);
                        // The returned quantity is the sum of the apto and no-apto units, and it
                        // is priced at the order's unit price. For example, 2 apto plus 1 no-apto
                        // at 50.0 gives a subtotal of 150.0.
                        totalProductoDevuelto = devolucionMovil2.getApto() + devolucionMovil2.getNoApto();
                        subtotalProducto = (productoPrecioVenta * totalProductoDevuelto);
                        // Both running totals gain the returned subtotal. Only dTotal is later
                        // reduced by exchanged goods, so dImporte stays the gross amount returned.
                        dTotal += subtotalProducto;
                        dImporte += subtotalProducto;
                    } catch (Exception e) {}
                    try {
                        xMonedaSimbolo = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                        xMonedaSimbolo = Converter.doubleToStringFormatMexico(subtotalProducto);
                    } catch (Exception e2) {
                        Log.d(getClass().getSimpleName(), e2.toString());
                    }
                    TextPrinter_Zjiang ps4 = new TextPrinter_Zjiang();
                    ps4.setText(StringManage.getExactString(StringManage.getValidString("ARTICULO:"), 32, ' ', 2));
                    this.deviceP25.append(ps4);
                    ps4 = new TextPrinter_Zjiang();
                    // Quantities are left-padded with spaces to at least 6 characters so the " x "
                    // columns align. Longer values are not cut.
                    String xCantidad = String.valueOf(productoCantidad);
                    for (int i = StringManage.getValidString(xCantidad).length(); i < 6; i++) {
                        xCantidad = " " + xCantidad;
                    }
                    String xDescripcion = StringManage.getValidString(productoDescripcion).toUpperCase();
                    ps4.setText(StringManage.getExactString(StringManage.getValidString(xDescripcion), 32, ' ', 2));
                    this.deviceP25.append(ps4);
                    ps4 = new TextPrinter_Zjiang();
                    // The first row shows the original sale line, with its quantity, unit price
                    // and amount ordered.
                    ps4.setText(xCantidad + " x " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(pedidoProductoMovil.getPrecioUnitario())), 8, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(productoImporte)), 12, ' ', 1));
                    this.deviceP25.append(ps4);
                    ps4 = new TextPrinter_Zjiang();
                    ps4.setText(xTipoRecibo);
                    this.deviceP25.append(ps4);
                    ps4 = new TextPrinter_Zjiang();
                    String xDevuelto = String.valueOf(totalProductoDevuelto);
                    for (int i = StringManage.getValidString(xDevuelto).length(); i < 6; i++) {
                        xDevuelto = " " + xDevuelto;
                    }
                    ps4.setText(StringManage.getExactString(StringManage.getValidString(xDescripcion), 32, ' ', 2));
                    this.deviceP25.append(ps4);
                    ps4 = new TextPrinter_Zjiang();
                    // The second row shows the returned quantity with the same unit price and the
                    // returned subtotal.
                    ps4.setText(xDevuelto + " x " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(pedidoProductoMovil.getPrecioUnitario())), 8, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(subtotalProducto)), 12, ' ', 1));
                    this.deviceP25.append(ps4);
                    // This uses the receipt-wide type found earlier, not the type of the current
                    // return, so on an exchange receipt every item gets an exchange block.
                    if (idTipoDevolucion == 2) {
                        // A delivered concept id above 0 prices the replacement from that
                        // concept's catalogue price. Otherwise, classification 1 reuses the
                        // original unit price. If neither applies, productoImporte keeps the value
                        // of the returned line.
                        if (devolucionMovil2.getIdConceptoEntregado() > 0) {
                            ConceptoMovil conceptoMovil = new ConceptoMovilBO(this.parent_activity).findByMovilConcepto(devolucionMovil2.getIdConceptoEntregado());
                            productoDescripcion = conceptoMovil.getDescripcion();
                            productoCantidad = devolucionMovil2.getCantidadDevuelta();
                            productoPrecioVenta = conceptoMovil.getPrecio();
                            productoImporte = (productoPrecioVenta * productoCantidad);
                        } else if (devolucionMovil2.getIdClasificacion() == 1) {
                            productoCantidad = devolucionMovil2.getCantidadDevuelta();
                            productoPrecioVenta = pedidoProductoMovil.getPrecioUnitario();
                            productoImporte = (productoPrecioVenta * productoCantidad);
                        }
                        // Subtracting the replacement's value leaves dTotal as the net balance.
                        // For example, returning 150.0 and taking 100.0 in exchange leaves 50.0.
                        dTotal -= productoImporte;
                        xCantidad = String.valueOf(productoCantidad);
                        String xMoneda = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                        String xImporte = String.valueOf(productoImporte);
                        // The absolute difference between the returned and the replacement value
                        // is computed here, but it is only ever stored in xImporte.
                        Double xTotalDevuelto = subtotalProducto - productoImporte;
                        if (xTotalDevuelto < 0.0)
                            xTotalDevuelto *= -1.0;
                        xMoneda = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                        xImporte = String.valueOf(xTotalDevuelto);
                        p25Text2 = new TextPrinter_Zjiang();
                        p25Text2.setText("INTERCAMBIO POR:");
                        this.deviceP25.append(p25Text2);
                        p25Text2 = new TextPrinter_Zjiang();
                        for (int i = StringManage.getValidString(xCantidad).length(); i < 6; i++) {
                            xCantidad = " " + xCantidad;
                        }
                        p25Text2.setText(StringManage.getExactString(StringManage.getValidString(productoDescripcion), 32, ' ', 2));
                        this.deviceP25.append(p25Text2);
                        p25Text2 = new TextPrinter_Zjiang();
                        p25Text2.setText(xCantidad + " x " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(productoPrecioVenta)), 8, ' ', 2) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(productoImporte)), 12, ' ', 1));
                        this.deviceP25.append(p25Text2);
                    }
                } catch (Exception e) {
                    Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
                }
            }
            TextPrinter_Zjiang lineaSeparador3 = new TextPrinter_Zjiang();
            lineaSeparador3.createlineSeparator1();
            this.deviceP25.append(lineaSeparador3);
            TextPrinter_Zjiang ps5 = new TextPrinter_Zjiang();
            // The total label is fit to 23 characters and the amount to 9, which with the symbol
            // fills the line.
            String xValue = StringManage.getExactString(StringManage.getValidString("TOTAL " + xTipoRecibo + ":"), 23, ' ', 1);
            String xTotal = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo();
            // The summary total is the gross returned amount, not the net balance printed below
            // it.
            xTotal += " " + Converter.doubleToStringFormatMexico(dImporte);
            int tamanoDerecha = 9;
            ps5.setText(xValue + StringManage.getExactString(xTotal, 9, ' ', 1));
            this.deviceP25.append(ps5);
            TextPrinter_Zjiang ps6 = new TextPrinter_Zjiang();
            ps6.createlineSeparator();
            this.deviceP25.append(ps6);
            TextPrinter_Zjiang textPrinter_Zjiang2 = new TextPrinter_Zjiang();
            textPrinter_Zjiang2.setAling((byte) 50);
            textPrinter_Zjiang2.setFont_type((byte) 1);
            int tamanoIzquierdaTotal = 20;

            // The sign of dTotal picks the closing label. A positive balance is in the client's
            // favour, and a negative balance is flipped to positive and shown as against the
            // client. Exactly zero keeps the compensation label with a 23/6 column split, while
            // the other two cases use 20/9.
            if (dTotal > 0.0) {
                xValue = "MONTO A FAVOR";
            } else {
                xValue = "MONTO EN COMPENSACION";
                tamanoIzquierdaTotal = 23;
                tamanoDerecha = 6;
            }
            // This runs after the block above, so a negative total overrides the compensation
            // label and restores the 20/9 widths set there.
            if (dTotal < 0.0) {
                dTotal *= -1.0;
                xValue = "MONTO EN CONTRA";
                tamanoIzquierdaTotal = 20;
                tamanoDerecha = 9;
            }
            // The label and amount widths chosen above are reused by the bonus and cash lines
            // below, so those rows line up with this one.
            textPrinter_Zjiang2.setText(StringManage.getExactString(StringManage.getValidString(xValue), tamanoIzquierdaTotal, ' ', 1) + ": " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(dTotal)), tamanoDerecha, ' ', 1));
            this.deviceP25.append(textPrinter_Zjiang2);
            textPrinter_Zjiang2 = new TextPrinter_Zjiang();
            textPrinter_Zjiang2.saltoLinea();
            this.deviceP25.append(textPrinter_Zjiang2);
            // Only an order loaded by id supplies a bonus. For a return found by idUnicoLibre, the
            // bonus stays 0.0 and its line is skipped.
            if (idPedido != 0) {
                dBonificacion = pedidoMovilBO.getPedidoMovil().getBonificacionDevolucion();
            }
            if (dBonificacion != 0.0) {
                // A positive bonus is shown as granted, and a negative one as a surcharge. The
                // signed value is printed unchanged.
                String leyendaBonificacion = (dBonificacion > 0.0) ? "Bonificacion otorgada" : "Recargo aplicado";
                textPrinter_Zjiang2 = new TextPrinter_Zjiang();
                textPrinter_Zjiang2.setAling((byte) 50);
                textPrinter_Zjiang2.setFont_type((byte) 1);
                textPrinter_Zjiang2.setText(StringManage.getExactString(StringManage.getValidString(leyendaBonificacion), tamanoIzquierdaTotal, ' ', 1) + ": " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(dBonificacion)), tamanoDerecha, ' ', 1));
                this.deviceP25.append(textPrinter_Zjiang2);
                textPrinter_Zjiang2 = new TextPrinter_Zjiang();
                textPrinter_Zjiang2.saltoLinea();
                this.deviceP25.append(textPrinter_Zjiang2);
            }
            int i;
            // Cash refunded is summed over every return in the list, and it is printed only when
            // the sum is above zero.
            for (i = 0, devolucionEfectivo = 0.0; i < listaDevoluciones.size(); i++)
                devolucionEfectivo += listaDevoluciones.get(i).getDevolucionEfectivo();
            if (devolucionEfectivo > 0.0) {
                textPrinter_Zjiang2 = new TextPrinter_Zjiang();
                textPrinter_Zjiang2.setAling((byte) 50);
                textPrinter_Zjiang2.setFont_type((byte) 1);
                textPrinter_Zjiang2.setText(StringManage.getExactString(StringManage.getValidString("Efectivo devuelto"), tamanoIzquierdaTotal, ' ', 1) + ": " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(devolucionEfectivo)), tamanoDerecha, ' ', 1));
                this.deviceP25.append(textPrinter_Zjiang2);
                textPrinter_Zjiang2 = new TextPrinter_Zjiang();
                textPrinter_Zjiang2.saltoLinea();
                this.deviceP25.append(textPrinter_Zjiang2);
            }
            textPrinter_Zjiang2 = new TextPrinter_Zjiang();
            textPrinter_Zjiang2.saltoLinea();
            this.deviceP25.append(textPrinter_Zjiang2);
            textPrinter_Zjiang2 = new TextPrinter_Zjiang();
            // The signature line follows two blank-line feeds, leaving space for a handwritten
            // signature.
            textPrinter_Zjiang2.createlineFirma();
            this.deviceP25.append(textPrinter_Zjiang2);
            textPrinter_Zjiang2 = new TextPrinter_Zjiang();
            textPrinter_Zjiang2.setAling((byte) 49);
            textPrinter_Zjiang2.setFont_type((byte) 1);
            textPrinter_Zjiang2.setText("FIRMA DEL CLIENTE");
            this.deviceP25.append(textPrinter_Zjiang2);
            textPrinter_Zjiang = new TextPrinter_Zjiang();
            textPrinter_Zjiang.createlineSeparator();
            this.deviceP25.append(textPrinter_Zjiang);
            ps2 = new TextPrinter_Zjiang();
            ps2.setAling((byte) 49);
            ps2.setFont_type((byte) 1);
            ps2.setText(this.parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
            this.deviceP25.append(ps2);
            textPrinter_Zjiang = new TextPrinter_Zjiang();
            textPrinter_Zjiang.createlineSeparator();
            this.deviceP25.append(textPrinter_Zjiang);
            // Everything appended so far is printed in one job, and clearPrinters then empties the
            // buffer so the next receipt starts clean.
            this.deviceP25.print();
            this.deviceP25.clearPrinters();
        }
    }

    /** Comprobante de gasto
     *
     */
    public void printComprobanteGasto(
            EmpleadoMovilBO empleadoMovilBO,
            GastoMovilBO gastoMovilBO
    ) {

        /*Revisar si la impresora esta conectada*/
        if (!isDeviceConnectionActive()) {
            // The toast is the only feedback when the printer is not ready. No block is queued and
            // nothing is printed.
            Toast.makeText(
                    parent_activity,
                    "La impresora esta desconectada o no esta configurada correctamente",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        // The branch header data (business name, trade name, phone) and the logged-in employee id
        // come from the session object.
        DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());
        WsItemSucursal wsItemSucursal = datosSesion.getDatosEmpresa();
        TextPrinter_Zjiang textPrinter = new TextPrinter_Zjiang();
        // The opening separator goes first. The order of append calls is the order the blocks are
        // printed on paper.
        textPrinter.createlineSeparator();
        deviceP25.append(textPrinter);

        TextPrinter_Zjiang textPrinter8 = new TextPrinter_Zjiang();
        textPrinter8.setAling((byte) 0x31);
        textPrinter8.setText("*********************");
        deviceP25.append(textPrinter8);

        // The flags are compared with 1, so any other value leaves the line out.
        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            TextPrinter_Zjiang textPrinterRazon = new TextPrinter_Zjiang();
            textPrinterRazon.setAling((byte) 0x31);
            textPrinterRazon.setFont_type((byte) 0);
            textPrinterRazon.setText(wsItemSucursal.getRazonSocial()+"\n");
            deviceP25.append(textPrinterRazon);
        }

        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            TextPrinter_Zjiang textPrinterNombre = new TextPrinter_Zjiang();
            textPrinterNombre.setAling((byte) 0x31);
            textPrinterNombre.setFont_type((byte) 0);
            textPrinterNombre.setText(wsItemSucursal.getNombreComercial()+"\n");
            deviceP25.append(textPrinterNombre);
        }

        if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            // Only the empty string is filtered out here. A null phone passes this check, and the
            // toUpperCase call below then throws.
            if (
                    !"".equals(wsItemSucursal.getContactoCelular())
            ) {
                TextPrinter_Zjiang textPrinterTel = new TextPrinter_Zjiang();
                textPrinterTel.setAling((byte) 0x31);
                textPrinterTel.setFont_type((byte) 1);
                textPrinterTel.setText(" Tel: " + wsItemSucursal.getContactoCelular().toUpperCase() + "\n");
                deviceP25.append(textPrinterTel);
            }
        }

        TextPrinter_Zjiang textPrinter7 = new TextPrinter_Zjiang();
        textPrinter7.setAling((byte) 0x31);
        textPrinter7.setText("*********************");
        deviceP25.append(textPrinter7);

        TextPrinter_Zjiang textPrinterTitulo = new TextPrinter_Zjiang();
        textPrinterTitulo.setAling((byte) 0x31);
        textPrinterTitulo.setFont_type((byte) 0);
        textPrinterTitulo.setText(("Comprobante de gasto"+"\n").toUpperCase());
        deviceP25.append(textPrinterTitulo);

        TextPrinter_Zjiang textPrinter6 = new TextPrinter_Zjiang();
        textPrinter6.setAling((byte) 0x31);
        textPrinter6.setText("*********************");
        deviceP25.append(textPrinter6);

        String datosEmpleadoImprimir = "";

        // This block is aligned with 0x30 while the centred header blocks use 0x31. It is the only
        // alignment in this method that differs.
        TextPrinter_Zjiang textPrinter5 = new TextPrinter_Zjiang();
        textPrinter5.setAling((byte) 0x30);

        EmpleadoMovil datosEmpleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();

        // If the employee or any part of the name is null, the line still prints, with only
        // "VENDEDOR: " and no name.
        if
        (
                datosEmpleado != null
                        &&
                        datosEmpleado.getNombre() != null
                        &&
                        datosEmpleado.getApellidoPaterno() != null
                        &&
                        datosEmpleado.getApellidoMaterno() != null
        ) {
            datosEmpleadoImprimir = datosEmpleado.getNombre() + " " + datosEmpleado.getApellidoPaterno() + " " + datosEmpleado.getApellidoMaterno();
        }

        datosEmpleadoImprimir = ("VENDEDOR: "+datosEmpleadoImprimir+"\n").toUpperCase();
        // Pads or cuts the seller line to 31 characters. The last argument (2) selects the padding
        // mode, and the same mode is used for every left-hand text in this class.
        datosEmpleadoImprimir = StringManage.getExactString(datosEmpleadoImprimir,31,' ',2);
        textPrinter5.setText(datosEmpleadoImprimir);
        deviceP25.append(textPrinter5);

        // The concept name is looked up by the expense's concept id.
        String nombreConcepto = new GastoMovilBO(parent_activity).getNombreConceptoById(gastoMovilBO.getGastoMovil().getIdConcepto());

        TextPrinter_Zjiang textPrinter4 = new TextPrinter_Zjiang();
        textPrinter4.setAling((byte) 0x31);
        textPrinter4.setText(multilineString("CONCEPTO: "+nombreConcepto+" \n",0));
        deviceP25.append(textPrinter4);

        TextPrinter_Zjiang txtFechaGasto = new TextPrinter_Zjiang();
        txtFechaGasto.setAling((byte) 0x31);
        txtFechaGasto.setText(multilineString("FECHA: "+ DateManage.dateTimeToHumanReadableString(gastoMovilBO.getGastoMovil().getFecha())+" \n",0));
        deviceP25.append(txtFechaGasto);

        TextPrinter_Zjiang textPrinter3 = new TextPrinter_Zjiang();
        textPrinter3.setAling((byte) 0x31);
        // The print timestamp is taken from the device clock when printing, not from the expense
        // record.
        textPrinter3.setText("FECHA IMP.: "+ DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(textPrinter3);

        TextPrinter_Zjiang textPrinter2 = new TextPrinter_Zjiang();
        textPrinter2.setAling((byte) 0x31);
        textPrinter2.setText(multilineString("MONTO: "+Converter.doubleToStringFormatMexico(gastoMovilBO.getGastoMovil().getMonto())+" \n",0));
        deviceP25.append(textPrinter2);

        TextPrinter_Zjiang textPrinter00 = new TextPrinter_Zjiang();
        textPrinter00.setAling((byte) 0x31);
        // The comment text goes through quitarAcentos before printing.
        textPrinter00.setText(multilineString("COMENTARIOS: \n"+StringManage.quitarAcentos(gastoMovilBO.getGastoMovil().getComentario())+" \n",0));
        deviceP25.append(textPrinter00);

        TextPrinter_Zjiang textPrinterfin = new TextPrinter_Zjiang();
        textPrinterfin.createlineSeparator();
        deviceP25.append(textPrinterfin);

        // clearPrinters runs only after print returns normally. An exception in print leaves the
        // queued blocks on deviceP25.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

    /**
     * Cambio fisico.
     *
     */
    public void printCambioFisico(
            EmpleadoMovilBO empleadoMovilBO,
            final CambioFisicoMovil cambioFisicoMovilData,
            List<CambioFisicoDetalleMovil> listaDetalleCambioFisico
    ) {

        /*Revisar si la impresora esta conectada*/
        if (!isDeviceConnectionActive()) {
            Toast.makeText(
                    parent_activity,
                    "La impresora esta desconectada o no esta configurada correctamente",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        ClienteMovilBO clienteMovilBO = new ClienteMovilBO(parent_activity);
        // clienteTmp is used further down without a null check. If the client is not found by its
        // server id, an exception is thrown partway through, after the header blocks are already
        // queued but before print.
        ClienteMovil clienteTmp = clienteMovilBO.findByIDServer(cambioFisicoMovilData.getIdClienteServer());

        DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());
        WsItemSucursal wsItemSucursal = datosSesion.getDatosEmpresa();
        TextPrinter_Zjiang textPrinter = new TextPrinter_Zjiang();
        textPrinter.createlineSeparator();
        deviceP25.append(textPrinter);

        TextPrinter_Zjiang textPrinter8 = new TextPrinter_Zjiang();
        textPrinter8.setAling((byte) 0x31);
        textPrinter8.setText("*********************");
        deviceP25.append(textPrinter8);

        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            TextPrinter_Zjiang textPrinterRazon = new TextPrinter_Zjiang();
            textPrinterRazon.setAling((byte) 0x31);
            textPrinterRazon.setFont_type((byte) 0);
            textPrinterRazon.setText(wsItemSucursal.getRazonSocial()+"\n");
            deviceP25.append(textPrinterRazon);
        }

        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            TextPrinter_Zjiang textPrinterNombre = new TextPrinter_Zjiang();
            textPrinterNombre.setAling((byte) 0x31);
            textPrinterNombre.setFont_type((byte) 0);
            textPrinterNombre.setText(wsItemSucursal.getNombreComercial()+"\n");
            deviceP25.append(textPrinterNombre);
        }

        if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            if (
                    !"".equals(wsItemSucursal.getContactoCelular())
                    ) {
                TextPrinter_Zjiang textPrinterTel = new TextPrinter_Zjiang();
                textPrinterTel.setAling((byte) 0x31);
                textPrinterTel.setFont_type((byte) 1);
                textPrinterTel.setText(" Tel: " + wsItemSucursal.getContactoCelular().toUpperCase() + "\n");
                deviceP25.append(textPrinterTel);
            }
        }

        TextPrinter_Zjiang textPrinter7 = new TextPrinter_Zjiang();
        textPrinter7.setAling((byte) 0x31);
        textPrinter7.setText("*********************");
        deviceP25.append(textPrinter7);

        TextPrinter_Zjiang textPrinterTitulo = new TextPrinter_Zjiang();
        textPrinterTitulo.setAling((byte) 0x31);
        textPrinterTitulo.setFont_type((byte) 0);
        textPrinterTitulo.setText(("Cambio fisico"+"\n").toUpperCase());
        deviceP25.append(textPrinterTitulo);

        TextPrinter_Zjiang textPrinter6 = new TextPrinter_Zjiang();
        textPrinter6.setAling((byte) 0x31);
        textPrinter6.setText("*********************");
        deviceP25.append(textPrinter6);

        String datosEmpleadoImprimir = "";

        TextPrinter_Zjiang textPrinter5 = new TextPrinter_Zjiang();
        textPrinter5.setAling((byte) 0x30);

        EmpleadoMovil datosEmpleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();

        if
                (
                datosEmpleado != null
                        &&
                        datosEmpleado.getNombre() != null
                        &&
                        datosEmpleado.getApellidoPaterno() != null
                        &&
                        datosEmpleado.getApellidoMaterno() != null
        ) {
            datosEmpleadoImprimir = datosEmpleado.getNombre() + " " + datosEmpleado.getApellidoPaterno() + " " + datosEmpleado.getApellidoMaterno();
        }

        datosEmpleadoImprimir = ("VENDEDOR: "+datosEmpleadoImprimir+"\n").toUpperCase();
        datosEmpleadoImprimir = StringManage.getExactString(datosEmpleadoImprimir,31,' ',2);
        textPrinter5.setText(datosEmpleadoImprimir);
        deviceP25.append(textPrinter5);

        String dato_Cliente = "";
        String resultado_Tmp_dato_Cliente = "";

        // The administration setting picks the client label. A value of 1 prints the company name,
        // and anything else prints first name plus both surnames, each passed through
        // getValidString.
        if (new AdministracionMovilDaoImpl(parent_activity).getDatosAdministracion().getImpresionDatosClienteTk() == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            dato_Cliente = StringManage.getValidString(clienteTmp.getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");

            resultado_Tmp_dato_Cliente = StringManage.getValidString(clienteTmp.getNombreCliente());
            resultado_Tmp_dato_Cliente = resultado_Tmp_dato_Cliente + " " + StringManage.getValidString(clienteTmp.getApellidoPaternoCliente());
            resultado_Tmp_dato_Cliente = resultado_Tmp_dato_Cliente + " " + StringManage.getValidString(clienteTmp.getApellidoMaternoCliente());

            dato_Cliente = resultado_Tmp_dato_Cliente;
        }

        // The trade name always goes on a second line, after the name chosen above.
        dato_Cliente = "CLIENTE: "+dato_Cliente+"\n" + StringManage.getValidString(clienteTmp.getNombreComercial())+"\n";
        dato_Cliente = StringManage.getExactString(dato_Cliente,31,' ',2);
        // Se reutiliza el mismo objeto de impresion del vendedor
        textPrinter5.setText(dato_Cliente);
        // textPrinter5 was already appended for the seller line and is appended again here after
        // setText. Whether the seller line keeps its own text depends on append taking the
        // object's state at the moment of the call.
        deviceP25.append(textPrinter5);

        // The product name for the exchange is looked up with the expense-concept lookup, using
        // the product's server id.
        String nombreConcepto = new GastoMovilBO(parent_activity).getNombreConceptoById(cambioFisicoMovilData.getIdProductoServer());

        TextPrinter_Zjiang textPrinter5A = new TextPrinter_Zjiang();
        textPrinter5A.setAling((byte) 0x31);

        String dato_ProductoCambioFisico = "PRODUCTO QUE SE DEJO A CAMBIO: \n";

        // El numero medio es el tamaño
        dato_ProductoCambioFisico = StringManage.getExactString(dato_ProductoCambioFisico,31,' ',2);
        textPrinter5A.setText(dato_ProductoCambioFisico);
        deviceP25.append(textPrinter5A);

        TextPrinter_Zjiang textPrinter5B = new TextPrinter_Zjiang();
        textPrinter5B.setAling((byte) 0x31);

        String dato_NombreProductoCambioFisico = " " + nombreConcepto + "\n";

        // El numero medio es el tamaño
        dato_NombreProductoCambioFisico = StringManage.getExactString(dato_NombreProductoCambioFisico,31,' ',2);
        textPrinter5B.setText(dato_NombreProductoCambioFisico);
        deviceP25.append(textPrinter5B);

        TextPrinter_Zjiang textPrinter4 = new TextPrinter_Zjiang();
        textPrinter4.setAling((byte) 0x31);
        textPrinter4.setText(multilineString("FECHA: "+ DateManage.dateTimeToHumanReadableString(cambioFisicoMovilData.getFecha())+" \n",0));
        deviceP25.append(textPrinter4);

        TextPrinter_Zjiang textPrinter3 = new TextPrinter_Zjiang();
        textPrinter3.setAling((byte) 0x31);
        textPrinter3.setText("FECHA IMP.: "+ DateManage.dateTimeToHumanReadableString(new Date())+" \n");
        deviceP25.append(textPrinter3);

        TextPrinter_Zjiang textPrinterUltimo1 = new TextPrinter_Zjiang();
        textPrinterUltimo1.setAling((byte) 0x31);
        // The route comes from a newly created PermisoAplicacionMovil, not from the stored
        // permissions loaded with PermisoAplicacionMovilBO below.
        textPrinterUltimo1.setText("NUMERO RUTA: "+ (new PermisoAplicacionMovil()).getRutaEmpleado() +" \n");
        deviceP25.append(textPrinterUltimo1);

        TextPrinter_Zjiang textPrinter00 = new TextPrinter_Zjiang();
        textPrinter00.createlineSeparator1();
        deviceP25.append(textPrinter00);

        TextPrinter_Zjiang textPrinter01 = new TextPrinter_Zjiang();
        // This header is 32 characters wide. Each detail row below is built to the same width: 18
        // + 1 space + 12 = 31.
        textPrinter01.setText("   ARTICULO              IMPORTE");
        deviceP25.append(textPrinter01);

        TextPrinter_Zjiang textPrinter02 = new TextPrinter_Zjiang();
        textPrinter02.createlineSeparator3();
        deviceP25.append(textPrinter02);

        // An empty detail list prints only the column header and the total.
        for (CambioFisicoDetalleMovil detalle : listaDetalleCambioFisico) {

            // Column widths for each row. For example, "2 x $15.00" is padded to 18 characters and
            // "$30.00" to 12, with a space between them.
            int tamano1 = 18;
            int tamano2 = 12;

            // The permissions are loaded again for each row, once here and once for the amount.
            String dato1 = detalle.getCantidadProducto() + " x " +
                    (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion().getMonedaSimbolo() +
                    Converter.doubleToStringFormatMexico(detalle.getPrecioProducto());

            String valorizado = (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(detalle.getImporte());
            valorizado = StringManage.getValidString(valorizado);

            TextPrinter_Zjiang textPrinterABC = new TextPrinter_Zjiang();
            // Articulo rellenado a la derecha, importe rellenado a la izquierda
            textPrinterABC.setText(StringManage.getExactString(dato1,tamano1,' ',2) + " " + StringManage.getExactString(valorizado,tamano2,' ',1));

            deviceP25.append(textPrinterABC);
        }

        TextPrinter_Zjiang textPrinter6A = new TextPrinter_Zjiang();
        textPrinter6A.setAling((byte) 0x31);
        // The total is printed with the Mexico number format and no currency symbol, unlike the
        // row amounts.
        textPrinter6A.setText(multilineString("Total: "+Converter.doubleToStringFormatMexico(cambioFisicoMovilData.getTotalAplicado())+" \n",0));
        deviceP25.append(textPrinter6A);

        TextPrinter_Zjiang textPrinterfin = new TextPrinter_Zjiang();
        textPrinterfin.createlineSeparator();
        deviceP25.append(textPrinterfin);

        // Everything is sent to the printer at once, after the whole receipt has been queued.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

    /*********************************** Impresion de pedidos *************************************/
    
    
    /**
     * Metodo principal que se encarga de la impresion de pedidos
     */
    public void printPedidoAlmacen(PedidoAlmacenMovil pedidoDto){
 
    	if(pedidoDto == null){
    		Toast.makeText(this.parent_activity,"La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
    		return;
    	}

    	// Both guards return before anything is appended, so a missing order or a disconnected
    	// printer leaves the device buffer untouched and only shows a short toast.
    	if(!isDeviceConnectionActive()){
    		Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	// The application context is cast to DatosSesion, so this class only works when the app's
    	// Application subclass is DatosSesion; company data and the employee id both come from it.
    	DatosSesion sesion			= (DatosSesion) parent_activity.getApplicationContext();
    	WsItemSucursal datosEmpresa	= sesion.getDatosEmpresa();

	    //Separador punteado
	    TextPrinter_Zjiang lineSeparator = new TextPrinter_Zjiang();
	    lineSeparator.createlineSeparator();
	    deviceP25.append(lineSeparator);
  
    	//Asignamos los datos de la cabezera de la impresion
    	TextPrinter_Zjiang p = new TextPrinter_Zjiang();
    	p.setAling((byte) 49);
    	p.setText("*********************");
    	this.deviceP25.append(p);
      
    	//Nombre del configurado del sistema
    	if(sesion.getDatosEmpresa().isPrintRazonSocial() == 1){
    		p = new TextPrinter_Zjiang();
    		p.setAling((byte) 49);
    		p.setFont_type((byte) 0);
    		p.setText(datosEmpresa.getRazonSocial() + "\n");
    		this.deviceP25.append(p);
    	}
    	
    	//Nombre del configurado del sistema
    	if(sesion.getDatosEmpresa().isPrintNombreComercial() == 1){
    		p = new TextPrinter_Zjiang();
    		p.setAling((byte) 49);
    		p.setFont_type((byte) 0);
    		p.setText(datosEmpresa.getNombreComercial()+"\n");
    		this.deviceP25.append(p);
    	}

    	//Telefono de la sucursal
    	if(sesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosEmpresa.getContactoCelular()) ){
    		p = new TextPrinter_Zjiang();
    		p.setAling((byte) 49);
    		p.setFont_type((byte) 1);
    		p.setText(" Tel: "+datosEmpresa.getContactoCelular().toUpperCase()+"\n");
    		this.deviceP25.append(p);
    	}
  
    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 49);
    	p.setText("*********************");

    	//Direccion del negocio de empresa
    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 49);
    	p.setText(""+this.getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase());
    	this.deviceP25.append(p);

		p = new TextPrinter_Zjiang();
		p.setAling((byte) 49);
		p.setFont_type((byte) 0);
		p.setText("pedido almacen".toUpperCase());
		this.deviceP25.append(p);
  
    	//Separador punteado
    	TextPrinter_Zjiang lineSeparator1 = new TextPrinter_Zjiang();
    	lineSeparator1.createlineSeparator1();
    	deviceP25.append(lineSeparator1);
  
    	//Terminal
    	String terminal = StringManage.getValidString("");
    	// getValidString("") always yields an empty terminal here, so the terminal line is never
    	// printed as written.
    	if(!terminal.trim().equals("")){
    		p = new TextPrinter_Zjiang();
    		p.setAling((byte) 49);
    		p.setText("\nTerminal [".toUpperCase() + terminal + "]\n" );
    		this.deviceP25.append(p);
    	}
  
    	EmpleadoMovil vendedorDto	= new EmpleadoMovilBO(this.parent_activity, sesion.getIdEmpleado()).getEmpleadoMovil();
    	String nombreVendedor	= "";
    	// The seller's name is printed only when all three name parts are present; otherwise the
    	// "VENDEDOR:" line is printed with no name.
    	if(vendedorDto != null && vendedorDto.getNombre() != null && vendedorDto.getApellidoPaterno() != null && vendedorDto.getApellidoMaterno() != null){
    		nombreVendedor 	= (vendedorDto.getNombre() + " ");
    		nombreVendedor	+= (vendedorDto.getApellidoPaterno() + " ");
    		nombreVendedor	+= vendedorDto.getApellidoMaterno(); 
    	}
    	
    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 48);
    	p.setText(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n",31, ' ', 2));
    	this.deviceP25.append(p);

    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 48);
    	
    	// When the order has no timestamp, the current time is shown instead, so this line then
    	// matches the print-date line below it.
    	p.setText("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidoDto.getFechaHora()!=null?pedidoDto.getFechaHora():new Date()) + "" );
    	this.deviceP25.append(p);
  
    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 48);
    	p.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) );
    	this.deviceP25.append(p);
  
    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 48);
    	p.setText( "Folio Movil: ".toUpperCase() + pedidoDto.getFolioMovil());
    	this.deviceP25.append(p);

    	//Separador punteado
    	TextPrinter_Zjiang lineSeparator2 = new TextPrinter_Zjiang();
    	lineSeparator2.createlineSeparator1();
    	deviceP25.append(lineSeparator2);
  
    	//Cabezera de la impresion
    	p = new TextPrinter_Zjiang();
    	p.setText(" ARTICULO                 CANT");
    	this.deviceP25.append(p);
  
    	//Separador punteado
    	TextPrinter_Zjiang lineSeparator3 = new TextPrinter_Zjiang();
    	lineSeparator3.createlineSeparator1();
    	deviceP25.append(lineSeparator3);
  
    	//Asignamos los datos de los articulos comprados y el precio pagado
    	double                  totalPrecio             = 0.0;
    	double                  totalPeso               = 0.0;
    	
    	//Iteramos cada uno de los articulos comprados
    	PedidoAlmacenProductoMovilDaoImpl productoDao= new PedidoAlmacenProductoMovilDaoImpl(this.parent_activity);
    	List<PedidoAlmacenProductoMovil> productoLt	= productoDao.findListByDynamicWhere(" id_pedido_almacen_movil=" + pedidoDto.getIdPedidoAlmacenMovil());
    	// If the query returns no rows the loop never runs, the totals stay at 0.0 and the ticket
    	// still prints with the header and totals block.
    	for(PedidoAlmacenProductoMovil productoDto:productoLt){
    		p = new TextPrinter_Zjiang();
    		String cantidadStr = String.valueOf(productoDto.getCantidad());
    		int totalChar = 6;
    		// Left-pads the quantity to at least 6 characters; longer values are left as they are.
    		// For example, "2.0" becomes "   2.0".
    		for(int i=StringManage.getValidString(cantidadStr).length(); i < totalChar;i++){
    			cantidadStr = " " + cantidadStr;
    		}
    		String concepto = StringManage.getValidString(productoDto.getNombreConcepto()).toUpperCase().toUpperCase();
    		String tipoMoneda = new PermisoAplicacionMovilBO(this.getParent_activity()).getPermisosAplicacion().getMonedaSimbolo();
    		// The per-line total is cantidad × precio, formatted with the app's currency symbol.
    		// For example, 3 × 12.5 gives 37.5 before formatting.
    		String complemento = " [Peso: " + productoDto.getPeso() + " Kg]" + "[Precio total: " +  tipoMoneda + Converter.doubleToStringFormatMexico(productoDto.getCantidad() * productoDto.getPrecio()) + "]";
    		concepto += complemento;
    		// Recomputed here rather than parsed back from the label so the running total keeps
    		// full double precision.
    		double precio = productoDto.getPrecio() * productoDto.getCantidad();

    		totalPrecio               += precio;
    		// Weight is summed per line as stored and is not multiplied by the quantity, unlike
    		// the price.
    		totalPeso                 += productoDto.getPeso();

    		int limite = 35;
    		// The description with its weight and price suffix is fitted to 35 characters, then
    		// the quantity to 10, so each row has a fixed width. Text past the limit depends on
    		// getExactString's mode argument.
    		p.setText(StringManage.getExactString(StringManage.getValidString(concepto),limite, ' ', 2) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(productoDto.getCantidad())),10, ' ', 1));
    		this.deviceP25.append(p);
    	}
  
        // The padding width depends on how long the plain double text of the price total is. Only
        // more than 5 characters switches it to 10, which gives a padded minimum of 7 characters.
        int longitud_caracteres = 5;
    	if(StringManage.getValidString(""+totalPrecio).length() > 5){
    		longitud_caracteres = 10;
    	}

    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 50);
    	p.setFont_type((byte) 0);
    	p.setText("TOTALES");
    	this.deviceP25.append(p);
  
    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 50);
    	p.setFont_type((byte) 0);
    	String totalPrecioStr = totalPrecio + "";
    	// Pads to longitud_caracteres - 3 characters. For example, with width 10 the total 45.0
    	// becomes "   45.0". A total that is already long enough is not changed.
    	for(int i=StringManage.getValidString(totalPrecioStr).length(); i < (longitud_caracteres - 3);i++){
    		totalPrecioStr = " " + totalPrecioStr;
    	}
    	p.setText("Precio: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + totalPrecioStr  );
    	this.deviceP25.append(p);
      
    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 50);
    	p.setFont_type((byte) 0);
    	String totalPesoStr = totalPeso + "";
    	// The weight uses the width chosen from the price total, not from its own length, so both
    	// totals line up with each other.
    	for(int i=StringManage.getValidString(totalPesoStr).length(); i < (longitud_caracteres - 3);i++){
    		totalPesoStr = " " + totalPesoStr;
    	}
    	p.setText("Peso: " + totalPesoStr + " Kg" );
    	this.deviceP25.append(p);
  
    	//Separador final
    	TextPrinter_Zjiang lastlineSeparator = new TextPrinter_Zjiang();
    	lastlineSeparator.createlineSeparator();
    	deviceP25.append(lastlineSeparator);
  
    	//Ejecutamos la impresion
  
    	this.deviceP25.print();
    	// The queue is cleared after printing so the next ticket does not print this one's lines
    	// again.
    	this.deviceP25.clearPrinters();
    	return;
    }


	/**
	 * Imprime el comprobante de la cotizacion.
	 */
	public void printComprobanteCotizacion(CotizacionMovilBO cotizacionMovilBO) {
		CotizacionMovil cotizacionMovil = cotizacionMovilBO.getCotizacionMovil();

		// A null quotation aborts before anything is queued on the printer, so no partial ticket
		// is left in the device buffer.
		if (cotizacionMovil == null) {
			Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de " +
							"impresion. Intente de nuevo.", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Checked before any append so an offline printer leaves the buffer empty; the method
		// returns without printing.
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The application context must be a DatosSesion; any other Application class makes this
		// cast throw.
		final DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
		TextPrinter_Zjiang comandof8 = new TextPrinter_Zjiang();
		comandof8.createlineSeparator();
		// Commands are only queued here; nothing reaches the printer until print() at the end, so
		// append order is the printed order.
		deviceP25.append(comandof8);

		TextPrinter_Zjiang command1nueva = new TextPrinter_Zjiang();
		command1nueva.setAling((byte)49);
		command1nueva.setText("*********************");
		deviceP25.append(command1nueva);

		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			TextPrinter_Zjiang command1 = new TextPrinter_Zjiang();
			command1.setAling((byte)49);
			command1.setFont_type((byte)0);
			command1.setText(datosEmpresa.getRazonSocial() + "\n");
			deviceP25.append(command1);
		}

		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			TextPrinter_Zjiang command1_5 = new TextPrinter_Zjiang();
			command1_5.setAling((byte)49);
			command1_5.setFont_type((byte)0);
			command1_5.setText(datosEmpresa.getNombreComercial() + "\n");
			deviceP25.append(command1_5);
		}

		// The phone is printed only when enabled and not the empty string; a null number passes
		// this check and then fails on toUpperCase().
		if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosEmpresa.getContactoCelular())) {
			TextPrinter_Zjiang command2 = new TextPrinter_Zjiang();
			command2.setAling((byte)49);
			command2.setFont_type((byte)1);
			command2.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
			deviceP25.append(command2);
		}

		TextPrinter_Zjiang command1nueva2 = new TextPrinter_Zjiang();
		command1nueva2.setAling((byte)49);
		command1nueva2.setText("*********************");
		deviceP25.append(command1nueva2);

		TextPrinter_Zjiang command3 = new TextPrinter_Zjiang();
		command3.setAling((byte)49);
		command3.setText("" + getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase());
		deviceP25.append(command3);

		TextPrinter_Zjiang command4 = new TextPrinter_Zjiang();
		command4.setAling((byte)49);
		command4.setFont_type((byte)0);
		command4.setText("Comprobante COTIZACION".toUpperCase());
		deviceP25.append(command4);

		TextPrinter_Zjiang command5 = new TextPrinter_Zjiang();
		command5.createlineSeparator1();
		deviceP25.append(command5);

		TextPrinter_Zjiang clientPrint = new TextPrinter_Zjiang();
		clientPrint.setAling((byte)49);

		clienteMovilBO = new ClienteMovilBO(parent_activity, cotizacionMovilBO.getCotizacionMovil().getIdCliente());
		String nombreCliente = "";
		// A value of 1 prints the client's business name; any other value prints first name plus
		// both surnames, each null turned into text by getValidString.
		int permisoImpresionDatosCliente = administracion.getImpresionDatosClienteTk();
		Log.d(":::::------:::::", "Permiso impresion "+permisoImpresionDatosCliente);
		if (permisoImpresionDatosCliente == 1) {
			Log.d(":::::-----:::::", "Se imprime la razon social");
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
		} else {
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) +" "+
					StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
					+" "+StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
		}
		clientPrint.setText("CLIENTE: " + nombreCliente.toUpperCase());
		deviceP25.append(clientPrint);

		// The terminal string is always empty here, so this block never runs.
		String terminal = StringManage.getValidString("");
		if (!terminal.trim().equals("")) {
			TextPrinter_Zjiang clientPrint3 = new TextPrinter_Zjiang();
			clientPrint3.setAling((byte)49);
			clientPrint3.setText("\nTerminal [".toUpperCase() + "]\n");
			deviceP25.append(clientPrint3);
		}

		TextPrinter_Zjiang clientPrint2 = new TextPrinter_Zjiang();
		// This line uses alignment 5 and font -128, unlike the 48/49/50 codes used elsewhere.
		clientPrint2.setAling((byte)5);
		clientPrint2.setFont_type((byte)-128);
		clientPrint2.setText(((copyReceipt == true) ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
		deviceP25.append(clientPrint2);

		TextPrinter_Zjiang command22 = new TextPrinter_Zjiang();
		command22.setAling((byte)48);

		EmpleadoMovilBO empleamovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleadomovil = empleamovilBO.getEmpleadoMovil();
		String vendedor = "";
		if (empleadomovil != null) {
			// The seller name is printed only when all three name parts are non-null; otherwise
			// only the label is printed.
			if (empleadomovil.getNombre()!=null && empleadomovil.getApellidoPaterno()!=null
					&& empleadomovil.getApellidoMaterno()!=null)
				vendedor = empleadomovil.getNombre()+" "
					+empleadomovil.getApellidoPaterno()+" "+empleadomovil.getApellidoMaterno();
		}
		command22.setText(StringManage.getExactString("VENDEDOR: "+(vendedor.toUpperCase()+"\n"),
				31,' ',2));
		deviceP25.append(command22);

		TextPrinter_Zjiang command24 = new TextPrinter_Zjiang();
		command24.setAling((byte)48);
		command24.setText(("Fecha/Hora: ".toUpperCase())+
				DateManage.dateTimeToHumanReadableString((cotizacionMovil.getFechaCotizacion() != null)?cotizacionMovil.getFechaCotizacion():new Date())+"");
		deviceP25.append(command24);

		TextPrinter_Zjiang command25 = new TextPrinter_Zjiang();
		command25.setAling((byte)48);
		command25.setText("Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
		deviceP25.append(command25);

		TextPrinter_Zjiang command26 = new TextPrinter_Zjiang();
		command26.setAling((byte)48);
        command26.setText(("Folio Movil: ".toUpperCase())+cotizacionMovil.getFolioMovilCotizacion());
		deviceP25.append(command26);

		// The server folio is printed only once the quotation carries a non-empty folio, so a
		// ticket printed before syncing shows only the mobile folio.
		if (cotizacionMovil.getFolioCotizacion() != null
				&& (!StringManage.getValidString(cotizacionMovil.getFolioCotizacion()).equals(""))) {
			TextPrinter_Zjiang folioServidor = new TextPrinter_Zjiang();
			folioServidor.setAling((byte)48);
			folioServidor.setText(("Folio Servidor: ".toUpperCase())+cotizacionMovil.getFolioCotizacion());
			deviceP25.append(folioServidor);
		}

		TextPrinter_Zjiang command27 = new TextPrinter_Zjiang();
		command27.createlineSeparator1();
		deviceP25.append(command27);

		TextPrinter_Zjiang textoLista = new TextPrinter_Zjiang();
		textoLista.setText(" ARTICULO              IMPORTE");
		deviceP25.append(textoLista);

		TextPrinter_Zjiang command28 = new TextPrinter_Zjiang();
		command28.createlineSeparator1();
		deviceP25.append(command28);

		List<String> listaMarcas = cotizacionMovilBO.getListaMarcasByCotizacion();
		List<CotizacionProductoMovil> detallesCotizacion = cotizacionMovilBO.getDetallesByCotizacion();

		// With brands present, each brand header is followed by the details whose concept brand
		// matches it, ignoring case; a detail whose concept is not found or whose brand is not
		// listed is not printed at all.
		if (listaMarcas.size() > 0) {
			// Detalles agrupados por marca
			for (String marca : listaMarcas) {
				TextPrinter_Zjiang command22_2 = new TextPrinter_Zjiang();
				String linea = StringManage.getExactString("\n",7,' ',1);
				linea+= StringManage.getExactString(((StringManage.getValidString(marca).trim().length() > 0)?("[ "+marca.toUpperCase())+" ]":"[Sin marca]"),14,' ',2);
				linea+=" "+ StringManage.getExactString("",9,' ',1);
				command22_2.setText(linea);
				deviceP25.append(command22_2);

				for (CotizacionProductoMovil cotDetalle : detallesCotizacion) {
					// The concept is looked up again for every detail on every brand pass, so
					// lookups grow as brands times details.
					ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
					ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(cotDetalle.getIdServerConcepto());
					if (conceptoMovil!=null && (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))) {
						agregarDetalleCotizacion(cotDetalle);
					}
				}
			}
		} else {
			for (CotizacionProductoMovil cotDetalle : detallesCotizacion) {
				agregarDetalleCotizacion(cotDetalle);
			}
		}

		TextPrinter_Zjiang command38 = new TextPrinter_Zjiang();
		command38.createlineSeparator();
		deviceP25.append(command38);

		TextPrinter_Zjiang command39 = new TextPrinter_Zjiang();
		command39.setAling((byte)50);
		command39.setFont_type((byte)1);
		String subtotal = Converter.doubleToStringFormatMexico(cotizacionMovil.getSubtotal());
		String total = Converter.doubleToStringFormatMexico(cotizacionMovil.getTotal());
		// Ancho de relleno a la izquierda para alinear los importes
		int maxCaract = 5;
		// Left padding target for the amounts: 5 characters, or 10 when the formatted total is
		// longer than 5. For example a total of "1,250.00" (8 chars) gives 10, so a subtotal of
		// "1,250.00" gets 2 leading spaces.
		int espacios = 5;
		if (StringManage.getValidString(total).length() > maxCaract){
			espacios = 10;
		}
		for (int i = StringManage.getValidString(subtotal).length(); i < espacios; i++){
			subtotal = " "+subtotal;
		}
		command39.setText("Subtotal: "+
				(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()).toUpperCase()
				+subtotal);
		deviceP25.append(command39);

		TextPrinter_Zjiang command39_5 = new TextPrinter_Zjiang();
		command39_5.setAling((byte)50);
		command39_5.setFont_type((byte)1);
		String iva = "0.00";
		// Tax is always printed as 0.00, padded to the same width as the subtotal.
		for (int i = StringManage.getValidString("0.00").length(); i < espacios; i++){
			iva = " "+iva;
		}
		command39_5.setText("IVA: "+(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().
				getMonedaSimbolo())+iva);
		deviceP25.append(command39_5);

		TextPrinter_Zjiang command39_6 = new TextPrinter_Zjiang();
		command39_6.setAling((byte)50);
		command39_6.setFont_type((byte)0);
		// Total is padded to 3 fewer characters than the subtotal, which lines it up after the
		// label "TOTAL: " that is 3 characters shorter than "Subtotal: ".
		for (int i = StringManage.getValidString(total).length(); i < (espacios-3); i++){
			total = " "+total;
		}
		command39_6.setText("TOTAL: "+
		(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo())+total);
		deviceP25.append(command39_6);

		TextPrinter_Zjiang command39_7 = new TextPrinter_Zjiang();
		command39_7.createlineSeparator2();
		deviceP25.append(command39_7);

		TextPrinter_Zjiang command43 = new TextPrinter_Zjiang();
		// Two blank lines leave room above the signature line for the client to sign.
		command43.saltoLinea();
		deviceP25.append(command43);

		TextPrinter_Zjiang command44 = new TextPrinter_Zjiang();
		command44.saltoLinea();
		deviceP25.append(command44);

		TextPrinter_Zjiang command45 = new TextPrinter_Zjiang();
		command45.createlineFirma();
		deviceP25.append(command45);

		TextPrinter_Zjiang command46 = new TextPrinter_Zjiang();
		command46.setAling((byte)49);
		command46.setFont_type((byte)1);
		command46.setText("FIRMA DEL CLIENTE");
		deviceP25.append(command46);

		TextPrinter_Zjiang command47 = new TextPrinter_Zjiang();
		command47.createlineSeparator();
		deviceP25.append(command47);

		TextPrinter_Zjiang command48 = new TextPrinter_Zjiang();
		command48.setAling((byte)49);
		command48.setFont_type((byte)1);
		command48.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
		deviceP25.append(command48);

		TextPrinter_Zjiang command49 = new TextPrinter_Zjiang();
		command49.createlineSeparator();
		deviceP25.append(command49);

		//Imprimir
		deviceP25.print();
		// Clearing after printing keeps the next ticket from re-printing these commands, since the
		// device keeps appended commands.
		deviceP25.clearPrinters();
	}



    /*Imprime un pedido virtual en el zjiang*/

    public void printPedidoVirtual(PedidoVirtualMovil pedidoV){

        // Permissions are read before the null check on pedidoV, so this lookup runs even when the
        // order is missing.
        PermisoAplicacionMovilBO p=new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil pModel=p.getPermisosAplicacion();


        if(pedidoV==null){
            Toast.makeText(parent_activity,"La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",Toast.LENGTH_SHORT).show();
            return;
        }

        // Returning here before anything is appended keeps a failed connection from leaving lines
        // queued in deviceP25.
        if(!isDeviceConnectionActive()){
            Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
            return;
        }

        // The cast only works while the application class is DatosSesion; any other Application
        // subclass throws ClassCastException.
        DatosSesion ds_cxt=(DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal empresa=ds_cxt.getDatosEmpresa();

        // The first separator is appended before the header, so the ticket opens with a separator
        // line.
        TextPrinter_Zjiang sep=new TextPrinter_Zjiang();
        sep.createlineSeparator();
        deviceP25.append(sep);

        TextPrinter_Zjiang espacioEncabezado=null;
        TextPrinter_Zjiang lineEncabezado=null;



        espacioEncabezado=new TextPrinter_Zjiang();
        // Value 49 is passed for header lines and 48 for the seller and date lines; the header and
        // the left-column data share these two settings throughout the ticket.
        espacioEncabezado.setAling((byte) 49);
        espacioEncabezado.setText("*********************");
        deviceP25.append(espacioEncabezado);



            // The flags are ints compared with 1, so any other value, including 0 or 2, skips the
            // line.
            if(empresa.isPrintRazonSocial()==1){
                lineEncabezado=new TextPrinter_Zjiang();
                lineEncabezado.setAling((byte) 49);
                lineEncabezado.setFont_type((byte) 0);
                lineEncabezado.setText(empresa.getRazonSocial()+"\n");
                deviceP25.append(lineEncabezado);
            }

            if(empresa.isPrintNombreComercial()==1){
                lineEncabezado=new TextPrinter_Zjiang();
                lineEncabezado.setAling((byte) 49);
                lineEncabezado.setFont_type((byte) 0);
                lineEncabezado.setText(empresa.getNombreComercial()+"\n");
                deviceP25.append(lineEncabezado);
            }

            if(ds_cxt.getDatosEmpresa().getMostrarTelefonoSucursal()==1){
                // Only an exactly empty string is skipped; a null phone passes this check and
                // fails at toUpperCase.
                if(!"".equals(empresa.getContactoCelular())){
                    lineEncabezado=new TextPrinter_Zjiang();
                    lineEncabezado.setAling((byte) 49);
                    lineEncabezado.setFont_type((byte) 1);
                    lineEncabezado.setText(" Tel: "+empresa.getContactoCelular().toUpperCase()+"\n");
                    deviceP25.append(lineEncabezado);
                }


            }

            // This second row of asterisks is built but never appended, so it does not print.
            espacioEncabezado=new TextPrinter_Zjiang();
            espacioEncabezado.setAling((byte) 49);
            espacioEncabezado.setText("*********************");


            lineEncabezado=new TextPrinter_Zjiang();
            lineEncabezado.setAling((byte) 49);
            lineEncabezado.setText(""+this.getDireccionCompuesta(empresa.getUbicacionFiscal()).toUpperCase());
            deviceP25.append(lineEncabezado);


         lineEncabezado = new TextPrinter_Zjiang();
         lineEncabezado.setAling((byte) 49);
         lineEncabezado.setFont_type((byte) 0);
         lineEncabezado.setText("Venta Producto Virtual".toUpperCase());
         deviceP25.append(lineEncabezado);


         sep=new TextPrinter_Zjiang();
         sep.createlineSeparator1();
         deviceP25.append(sep);

             /*Datos del cliente*/


         lineEncabezado = new TextPrinter_Zjiang();
         lineEncabezado.setAling((byte) 49);

         // The client is loaded by id on every print; when no client matches, getClienteMovil
         // returns null and the name stays "CLIENTE GENERICO".
         this.clienteMovilBO=new ClienteMovilBO(parent_activity,pedidoV.getIdCliente());

         // A value of 1 prints the business name; any other value prints first name plus both
         // surnames, joined by single spaces even when parts are empty.
         int imprimirRazonSocialCliente=administracion.getImpresionDatosClienteTk();
         Log.d(":::::------:::::","Permiso impresion "+imprimirRazonSocialCliente);
         String nombreCliente="CLIENTE GENERICO";
        if(imprimirRazonSocialCliente==1){
            Log.d(":::::-----:::::","Se imprime la razon social");
            if(this.clienteMovilBO.getClienteMovil()!=null){
                nombreCliente=StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
            }
        }else{
            Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");
            if(this.clienteMovilBO.getClienteMovil()!=null){

                nombreCliente=
                        StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())+" "+
                                StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+
                                StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente())
                ;
            }
        }

         lineEncabezado.setText("CLIENTE: "+(nombreCliente).toUpperCase());
         deviceP25.append(lineEncabezado);


         /*Nombre comercial del cliente*/

            if(this.clienteMovilBO!=null){

                // This line prints even when the commercial name is empty, leaving a blank row.
                if(this.clienteMovilBO.getClienteMovil()!=null){

                    lineEncabezado = new TextPrinter_Zjiang();
                    lineEncabezado.setAling((byte) 49);
                    lineEncabezado.setText(""+ StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()));
                    deviceP25.append(lineEncabezado);


                }
            }



         /*Imprimir la direccion del cliente si se requiere*/
            if(pModel.getDireccionClientePedido()==1){
                // clienteMovilBO was just assigned, so this null check is always true; only the
                // client check filters.
                if(this.clienteMovilBO!=null){
                    if(this.clienteMovilBO.getClienteMovil()!=null){
                        lineEncabezado = new TextPrinter_Zjiang();
                        lineEncabezado.saltoLinea();
                        deviceP25.append(lineEncabezado); /*salto de linea*/


                        lineEncabezado = new TextPrinter_Zjiang();
                        lineEncabezado.setAling((byte) 49);
                        // The address is passed to multilineString with 0 as its second argument,
                        // so a long address is not printed as one overlong row.
                        lineEncabezado.setText(this.multilineString("Direccion cliente: "+StringManage.getValidString(this.clienteMovilBO.getDireccionCompuesta()),0));

                        deviceP25.append(lineEncabezado);
                        /*Hacer salto de linea*/
                        lineEncabezado = new TextPrinter_Zjiang();
                        lineEncabezado.saltoLinea();
                        deviceP25.append(lineEncabezado); /*salto de linea*/

                    }
                }
            }





         lineEncabezado=new TextPrinter_Zjiang();
         lineEncabezado.setAling((byte) 48);
            EmpleadoMovil empMov=new EmpleadoMovilBO(parent_activity,ds_cxt.getIdEmpleado()).getEmpleadoMovil();
            String nombreEmpleado="";
            if(empMov!=null){
                // The seller name is used only when all three parts are non-null; otherwise the
                // line reads "VENDEDOR: " with no name.
                if(empMov.getNombre()!=null && empMov.getApellidoPaterno()!=null && empMov.getApellidoMaterno()!=null) {
                    nombreEmpleado=empMov.getNombre()+" "+empMov.getApellidoPaterno()+" "+empMov.getApellidoMaterno();
                }
            }

         // The text is fitted to 31 characters, including the trailing newline, so long names are
         // cut.
         lineEncabezado.setText(StringManage.getExactString("VENDEDOR: "+nombreEmpleado.toUpperCase()+"\n",31,' ',2));
         deviceP25.append(lineEncabezado);


         lineEncabezado=new TextPrinter_Zjiang();
         lineEncabezado.setAling((byte) 48);
         // When the order has no date, the current time is shown, making it equal to the print
         // time below.
         lineEncabezado.setText("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString((pedidoV.getFechaPedido()!=null)?pedidoV.getFechaPedido():new Date())+"");
         deviceP25.append(lineEncabezado);

         lineEncabezado=new TextPrinter_Zjiang();
         lineEncabezado.setAling((byte) 48);
         lineEncabezado.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
         deviceP25.append(lineEncabezado);

         lineEncabezado=new TextPrinter_Zjiang();
         lineEncabezado.setAling((byte) 48);
         lineEncabezado.setText("Folio Movil: ".toUpperCase() + pedidoV.getFolioMovil());
         deviceP25.append(lineEncabezado);



         // The header is printed and the buffer cleared before the item list. The one-second pause
         // gives the printer time before the next batch; if interrupted, the stack trace is logged
         // and printing continues.
         deviceP25.print();
         deviceP25.clearPrinters();
         try {
             Thread.sleep(1000);
         } catch (Exception e) {
             e.printStackTrace();
         }


         PedidoVirtualMovilBO pedidoVMovilBO=new PedidoVirtualMovilBO(parent_activity,pedidoV.getIdPedidoVirtualMovil());
         // If this returns null the loop below throws; an empty list prints just the column
         // titles.
         List<PedidoVirtualDetalleMovil> listaDetalles=pedidoVMovilBO.getDetallesByVenta();


            sep = new TextPrinter_Zjiang();
            sep.createlineSeparator1();
            deviceP25.append(sep);

                lineEncabezado=new TextPrinter_Zjiang();
                lineEncabezado.setText("   ARTICULO              IMPORTE");
                deviceP25.append(lineEncabezado);

            sep=new TextPrinter_Zjiang();
            sep.createlineSeparator3();
            deviceP25.append(sep);
         ProductoVirtualMovil pv=null;

         TextPrinter_Zjiang item=null;
         ProductoVirtualBO productoVirtualBO=new ProductoVirtualBO(parent_activity);

            for(PedidoVirtualDetalleMovil detalle:listaDetalles){

                pv=productoVirtualBO.findByIdProductoFoliado(detalle.getIdProductoFoliado());

                // Items whose folio product is not found are skipped silently, but the total below
                // still comes from the order.
                if(pv==null){ continue;}

                item = new TextPrinter_Zjiang();
                item.setText(StringManage.getExactString(StringManage.getValidString(pv.getNombre()),32,' ',2));
                deviceP25.append(item);

                String serieFolio="";

                // Only type 1 items show serie-folio; every other type prints "N/A".
                if(detalle.getTipo()==1){
                    serieFolio=StringManage.getValidString(pv.getSerie())+"-"+pv.getFolio();
                }else{
                    serieFolio="N/A";
                }

                item = new TextPrinter_Zjiang();
                // The row is 15 columns of serie-folio plus 17 columns of amount, 32 in all,
                // matching the 32-column item name line. For example, "A-12" padded to 15 and
                // "$100.00" fitted to 17 using the other mode.
                item.setText(StringManage.getExactString(
                        StringManage.getExactString(serieFolio,15,' ',2)+
                            StringManage.getExactString(pModel.getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(pv.getMonto()),17,' ', 1), 32,' ',2));


                deviceP25.append(item);

            }

            // The item batch is flushed separately so the printer buffer holds only one section at
            // a time.
            deviceP25.print();
            deviceP25.clearPrinters();
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            sep=new TextPrinter_Zjiang();
            sep.createlineSeparator();
            deviceP25.append(sep);

            lineEncabezado = new TextPrinter_Zjiang();
            lineEncabezado.setAling((byte) 48);
            lineEncabezado.setFont_type((byte) 0);
            // The total is fitted to 32 columns with mode 1, the same mode used for the item
            // amounts.
            lineEncabezado.setText(StringManage.getExactString("TOTAL: " + pModel.getMonedaSimbolo()+Converter.doubleToStringFormatMexico(pedidoVMovilBO.getTotalPedido()), 32,' ', 1));
            deviceP25.append(lineEncabezado);

            sep = new TextPrinter_Zjiang();
            sep.createlineSeparator2();
            deviceP25.append(sep);

            sep = new TextPrinter_Zjiang();
            sep.createlineSeparator();
            deviceP25.append(sep);





         lineEncabezado = new TextPrinter_Zjiang();
         lineEncabezado.setAling((byte) 49);
         lineEncabezado.setFont_type((byte) 1);
         // The footer comes from the string resource recibo_footer_link.
         lineEncabezado.setText(""+parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
         deviceP25.append(lineEncabezado);


         sep = new TextPrinter_Zjiang();
         sep.createlineSeparator();
         deviceP25.append(sep);



        // No pause follows this last flush, since nothing more is sent.
        deviceP25.print();
        deviceP25.clearPrinters();


    }

    /**
     * Imprime venta.
     *
     * @param pedido        Pedido compuesto con detalles/impuestos/cobranza.
     * @param abonoInicialG Cobranza inicial (si aplica).
     */
    public void printComprobanteVenta(PedidoMovilBO pedido, CobranzaAbonoMovil abonoInicialG) {
        // isApplyLineBreak() decides throughout whether blocks end with "\n" and blank lines, or
        // use the compact separator createlineSeparator3.
        LOG.e("printPedido::", "printComprobanteVenta final", "En Boo zjiang, valor:" + (isApplyLineBreak()), parent_activity);
        PedidoMovil pedidoMovil = pedido.getPedidoMovil();
        // A missing order is caught before the connection check, so neither failure queues
        // anything on the printer.
        if (pedidoMovil == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        // The application context must be a DatosSesion. If it is not, the cast throws
        // ClassCastException before any block is appended.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal datosSucursal = datosSesion.getDatosEmpresa();
        PermisoAplicacionMovilBO permisosApliacionBo = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisosAplicacionDto = permisosApliacionBo.getPermisosAplicacion();
        TextPrinter_Zjiang printer = new TextPrinter_Zjiang();
        if (isApplyLineBreak()) {
            printer.createlineSeparator();
        } else {
            printer.createlineSeparator3();
        }

        deviceP25.append(printer);
        LOG.e("printPedido::", "printComprobanteVenta final", "test print, valor:" + (isApplyLineBreak()), parent_activity);
        TextPrinter_Zjiang printer2 = new TextPrinter_Zjiang();
        printer2.setAling((byte) 49);
        printer2.setText("*********************");
        deviceP25.append(printer2);
        // The flags equal 1 when the line is enabled; any other value hides that line.
        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            TextPrinter_Zjiang printer3 = new TextPrinter_Zjiang();
            printer3.setAling((byte) 49);
            printer3.setFont_type((byte) 0);
            if (isApplyLineBreak()) {
                printer3.setText(datosSucursal.getRazonSocial().toUpperCase() + "\n");
            } else {
                printer3.setText("" + datosSucursal.getRazonSocial().toUpperCase());
            }
            deviceP25.append(printer3);
        }
        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            TextPrinter_Zjiang printer4 = new TextPrinter_Zjiang();
            printer4.setAling((byte) 49);
            printer4.setFont_type((byte) 0);

            if (isApplyLineBreak()) {
                printer4.setText(datosSucursal.getNombreComercial().toUpperCase() + "\n");
            } else {
                printer4.setText("" + datosSucursal.getNombreComercial().toUpperCase());
            }
            deviceP25.append(printer4);
        }
        // An empty contact number hides the phone line. The value is not checked for null before
        // toUpperCase.
        if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosSucursal.getContactoCelular())) {
            TextPrinter_Zjiang telefonoSucursal = new TextPrinter_Zjiang();
            telefonoSucursal.setAling((byte) 49);
            telefonoSucursal.setFont_type((byte) 1);
            if (isApplyLineBreak()) {
                telefonoSucursal.setText(" Tel: " + datosSucursal.getContactoCelular().toUpperCase() + "\n");
            } else {
                telefonoSucursal.setText(" Tel: " + datosSucursal.getContactoCelular().toUpperCase());
            }
            deviceP25.append(telefonoSucursal);
        }
        TextPrinter_Zjiang printer5 = new TextPrinter_Zjiang();
        printer5.setAling((byte) 49);
        printer5.setText("*********************");
        deviceP25.append(printer5);
        TextPrinter_Zjiang direccion = new TextPrinter_Zjiang();
        direccion.setAling((byte) 49);
        direccion.setText("" + getDireccionCompuesta(datosSucursal.getUbicacionFiscal()).toUpperCase());
        deviceP25.append(direccion);
        TextPrinter_Zjiang printer6 = new TextPrinter_Zjiang();
        printer6.setAling((byte) 49);
        printer6.setFont_type((byte) 0);
        // Cancellation takes priority over status. Status 1 prints "PEDIDO", statuses 5 and 6
        // print the consignment title, and any other status prints the sale title.
        if (isCancelacion) {
            printer6.setText("Comprobante CANCELACION".toUpperCase());
        } else {
            if (pedidoMovil.getIdEstatusPedido() == 1) {
                printer6.setText("PEDIDO");
            } else {
                if (pedidoMovil.getIdEstatusPedido() == 5 || pedidoMovil.getIdEstatusPedido() == 6) {
                    printer6.setText("Comprobante CONSIGNACION".toUpperCase());
                } else {
                    printer6.setText("Comprobante VENTA".toUpperCase());
                }
            }
        }
        deviceP25.append(printer6);
        TextPrinter_Zjiang linasaldo = new TextPrinter_Zjiang();
        if (isApplyLineBreak()) {
            linasaldo.createlineSeparator1();
        } else {
            linasaldo.createlineSeparator3();

        }
        deviceP25.append(linasaldo);
        // Se imprime el cliente
        TextPrinter_Zjiang cliente = new TextPrinter_Zjiang();
        cliente.setAling((byte) 49);
        // The field is reassigned on every receipt, so its client always matches this order.
        this.clienteMovilBO = new ClienteMovilBO(parent_activity, pedido.getPedidoMovil().getIdCliente());
        int mostrarNombreRazonSocial = this.administracion.getImpresionDatosClienteTk();
        Log.d(":::::------:::::", "Permiso impresion " + mostrarNombreRazonSocial);

        String valor = "";
        // A setting of 1 prints the company name; any other value prints first name and both
        // surnames. With no client record, "CLIENTE GENERICO" is printed instead.
        if (mostrarNombreRazonSocial == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            valor = (clienteMovilBO.getClienteMovil() != null ? StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) : "CLIENTE GENERICO");

        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            // getValidString keeps null name parts from printing as "null". Missing parts still
            // leave their separating spaces.
            valor = (clienteMovilBO.getClienteMovil() != null ? StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())
                    + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
                    + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente()) : "CLIENTE GENERICO");
        }
        cliente.setText("CLIENTE: " + valor.toUpperCase());
        deviceP25.append(cliente);
        if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
            TextPrinter_Zjiang clienteNombreComercial = new TextPrinter_Zjiang();
            clienteNombreComercial.setAling((byte) 49);
            clienteNombreComercial.setText("" + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            deviceP25.append(clienteNombreComercial);
        }

        // Se imprime la direccion del cliente en el comprobante
        PermisoAplicacionMovil permisosDto = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        // The client address is printed only when the permission equals 1 and a client record
        // exists.
        if (permisosDto.getDireccionClientePedido() == 1) {
            if (clienteMovilBO.getClienteMovil() != null) {
                String direccionMultilinea = "";
                if (isApplyLineBreak()) {
                    TextPrinter_Zjiang lineaBlanca1 = new TextPrinter_Zjiang();
                    lineaBlanca1.saltoLinea();
                    deviceP25.append(lineaBlanca1);
                }
                TextPrinter_Zjiang lineaDireccionClienteLabel = new TextPrinter_Zjiang();
                lineaDireccionClienteLabel.setAling((byte) 49);
                direccionMultilinea += "Direccion cliente: " + StringManage.getValidString(clienteMovilBO.getDireccionCompuesta());
                // The address is wrapped by multilineString with argument 0 before it is set as
                // one block.
                direccionMultilinea = multilineString(direccionMultilinea, 0);
                lineaDireccionClienteLabel.setText(direccionMultilinea);
                deviceP25.append(lineaDireccionClienteLabel);
                if (isApplyLineBreak()) {
                    TextPrinter_Zjiang lineaBlancaFinal = new TextPrinter_Zjiang();
                    lineaBlancaFinal.saltoLinea();
                    deviceP25.append(lineaBlancaFinal);
                }
            }
        }
        if (!StringManage.getValidString("").trim().equals("")) {
            TextPrinter_Zjiang idterminal = new TextPrinter_Zjiang();
            idterminal.setAling((byte) 49);
            idterminal.setText("\nTerminal [".toUpperCase() + "" + "]\n");
            deviceP25.append(idterminal);
        }

        TextPrinter_Zjiang label = new TextPrinter_Zjiang();
        // The copy label is set to print "COPIA CLIENTE" when copyReceipt is true and "ORIGINAL"
        // otherwise.
        label.setAling((byte) 5);
        label.setFont_type((byte) -128);
        if (isApplyLineBreak()) {
            label.setText((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
        } else {
            label.setText((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL"));
        }
        deviceP25.append(label);
        TextPrinter_Zjiang vendedor = new TextPrinter_Zjiang();
        vendedor.setAling((byte) 48);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovilDto = empleadoMovilBO.getEmpleadoMovil();
        // The seller line is forced to exactly 31 characters by getExactString. For example,
        // "VENDEDOR: " with a long name is cut to 31 characters, which includes the trailing "\n".
        int ancho = 31;
        char caracteres = ' ';
        // The name is printed only if the record and all three name parts are non-null. Otherwise
        // only "VENDEDOR: " is printed.
        vendedor.setText(StringManage.getExactString("VENDEDOR: " + (empleadoMovilDto != null && empleadoMovilDto.getNombre() != null && empleadoMovilDto.getApellidoPaterno() != null && empleadoMovilDto.getApellidoMaterno() != null ? empleadoMovilDto.getNombre() + " " + empleadoMovilDto.getApellidoPaterno() + " " + empleadoMovilDto.getApellidoMaterno() : "").toUpperCase() + "\n", ancho, caracteres, 2));
        deviceP25.append(vendedor);
        TextPrinter_Zjiang fecha = new TextPrinter_Zjiang();
        fecha.setAling((byte) 48);
        // An order without a date shows the current time. The following line always shows when the
        // receipt was printed.
        fecha.setText("Fecha/Hora: ".toUpperCase() + "" + DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date()) + "");
        deviceP25.append(fecha);

        TextPrinter_Zjiang fechaFolio = new TextPrinter_Zjiang();
        fechaFolio.setAling((byte) 48);
        fechaFolio.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(fechaFolio);

        String numeroLote = StringManage.getValidString(pedidoMovil.getNumeroLote());
        // A lot number made only of spaces, or a null lot number, is not printed.
        if (!numeroLote.trim().equals("")) {
            TextPrinter_Zjiang lote = new TextPrinter_Zjiang();
            lote.setAling((byte) 48);
            lote.setText("LOTE: " + numeroLote);
            deviceP25.append(lote);
        }

        TextPrinter_Zjiang folio = new TextPrinter_Zjiang();
        folio.setAling((byte) 48);
        folio.setText("Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil());
        deviceP25.append(folio);
        // The server folio line appears only once the order has a non-empty server folio.
        if (!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals("")) {
            TextPrinter_Zjiang foliodet = new TextPrinter_Zjiang();
            foliodet.setAling((byte) 48);
            foliodet.setText("Folio Servidor: ".toUpperCase() + pedidoMovil.getFolioPedido() + "");
            deviceP25.append(foliodet);
        }
        if (permisosAplicacionDto != null) {
            // This field is set here and read by the detail section below. When getTkMovilPorMarca
            // is 1, items are not grouped by brand.
            noAgruparPorMarcas = (permisosAplicacionDto.getTkMovilPorMarca() == 1);

            if (permisosAplicacionDto.getTkMovilMostrarZona() == 1) {
                TextPrinter_Zjiang foliodet2 = new TextPrinter_Zjiang();
                foliodet2.setAling((byte) 48);
                // An empty region name prints "1" as the route or zone.
                foliodet2.setText("Ruta/Zona: " + (StringManage.getValidString(permisosAplicacionDto.getRegionNombre()).length() > 0 ? StringManage.getValidString(permisosAplicacionDto.getRegionNombre()) : "1"));
                deviceP25.append(foliodet2);
            }
            if (permisosAplicacionDto.getTkMovilMostrarFolio() == 1) {
                TextPrinter_Zjiang foliodet3 = new TextPrinter_Zjiang();
                foliodet3.setAling((byte) 48);
                // An empty employee folio prints "-" as the internal folio.
                foliodet3.setText("Folio Interno: " + (StringManage.getValidString(pedido.getPedidoMovil().getFolioMovilEmpleadoGenerado()).length() > 0 ? StringManage.getValidString(pedido.getPedidoMovil().getFolioMovilEmpleadoGenerado()) : "-"));
                deviceP25.append(foliodet3);
            }
        }
        // Consignment statuses 5 and 6 skip the payment method section.
        if (pedidoMovil.getIdEstatusPedido() != 5
                && pedidoMovil.getIdEstatusPedido() != 6) {
            TextPrinter_Zjiang metodoPago = new TextPrinter_Zjiang();
            metodoPago.setFont_type((byte) -127);
            metodoPago.setAling((byte) 48);
            if (isApplyLineBreak()) {
                metodoPago.setText("\nMetodo Pago: ".toUpperCase());
            } else {
                metodoPago.setText("Metodo Pago: ".toUpperCase());
            }
            deviceP25.append(metodoPago);
            List<CobranzaAbonoMovil> listaAbonos = pedido.getAbonosByVenta();
            int metodoPagoId = 0;
            // The payment source is resolved in order: the initial payment if one was given;
            // otherwise credit (4) when the sale is on credit or has no payments; otherwise the
            // first payment in the list.
            CobranzaAbonoMovil cobrado = abonoInicialG;
            if (cobrado == null) {
                if (pedidoMovil.getVentaCredito() == 1 || listaAbonos.size() <= 0) {
                    metodoPagoId = 4;
                } else {
                    cobrado = listaAbonos.get(0);
                }
            }
            // When the method was not forced to 4, it is taken from the chosen payment. With no
            // payment it is 0, which falls to "NO IDENTIFICADO".
            if (metodoPagoId <= 0) {
                metodoPagoId = (cobrado != null ? cobrado.getIdCobranzaMetodoPago() : 0);
            }
            switch (metodoPagoId) {
                case 2:
                    TextPrinter_Zjiang imprimeMetodoPago = new TextPrinter_Zjiang();
                    imprimeMetodoPago.setAling((byte) 48);
                    imprimeMetodoPago.setText(VentaBO.METODO_PAGO_EFECTIVO_STR);
                    deviceP25.append(imprimeMetodoPago);
                    break;
                case 3:
                    TextPrinter_Zjiang chequeDocumento = new TextPrinter_Zjiang();
                    chequeDocumento.setAling((byte) 48);
                    chequeDocumento.setText(VentaBO.METODO_PAGO_DOCUMENTO_STR);
                    deviceP25.append(chequeDocumento);
                    TextPrinter_Zjiang df = new TextPrinter_Zjiang();
                    df.setFont_type((byte) -127);
                    df.setAling((byte) 48);
                    df.setText("\nNo./Identificador Doc.:");
                    deviceP25.append(df);

                    // Se toma el identificador de operacion del abono
                    TextPrinter_Zjiang idOperacion = new TextPrinter_Zjiang();
                    idOperacion.setAling((byte) 48);
                    // A document payment with no payment record prints an empty identifier line.
                    idOperacion.setText((cobrado != null ? cobrado.getIdentificadorOperacion() : ""));
                    deviceP25.append(idOperacion);
                    break;
                case 4:
                    TextPrinter_Zjiang creditoText = new TextPrinter_Zjiang();
                    creditoText.setAling((byte) 48);
                    creditoText.setText(VentaBO.METODO_PAGO_CREDITO_STR);
                    deviceP25.append(creditoText);

                    TextPrinter_Zjiang detallecredito = new TextPrinter_Zjiang();
                    detallecredito.setFont_type((byte) -127);
                    detallecredito.setAling((byte) 48);
                    detallecredito.setText("\nFecha compromiso pago:");
                    deviceP25.append(detallecredito);
                    TextPrinter_Zjiang fpc = new TextPrinter_Zjiang();
                    fpc.setAling((byte) 48);
                    // The credit branch prints the tentative payment date even when the method was
                    // forced to 4 by an empty payment list.
                    fpc.setText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
                    deviceP25.append(fpc);

                    break;
                default:
                    TextPrinter_Zjiang imprimeText = new TextPrinter_Zjiang();
                    imprimeText.setAling((byte) 48);
                    imprimeText.setText("NO IDENTIFICADO");
                    deviceP25.append(imprimeText);
                    break;
            }
        }

        // Impresion de datos de facturacion de "Honduras".
        if (permisosAplicacionDto.getPermisoHonduras() == 1) {
            // The invoicing block is printed only when the CAI is non-null and non-empty. The
            // remaining fields print " - " when they are null.
            if (!(pedido.getPedidoMovil().getCai() == null) && !pedido.getPedidoMovil().getCai().equals("")) {
                TextPrinter_Zjiang datosFacturacion = new TextPrinter_Zjiang();

                datosFacturacion.setAling((byte) 5);
                datosFacturacion.setFont_type((byte) -128);
                String valorMacro = "===FACTURACION===\n";
                datosFacturacion.setText(valorMacro);
                deviceP25.append(datosFacturacion);

                TextPrinter_Zjiang cai = new TextPrinter_Zjiang();
                cai.setAling((byte) 48);
                cai.setText((pedido.getPedidoMovil().getCai() != null ? "Cai:" + pedido.getPedidoMovil().getCai() : " - ") + "\n");
                deviceP25.append(cai);

                TextPrinter_Zjiang folioi = new TextPrinter_Zjiang();
                folioi.setAling((byte) 48);
                folioi.setText((pedido.getPedidoMovil().getFolioInicio() != null ? "Folio inicial:" + pedido.getPedidoMovil().getFolioInicio() : " - ") + "\n");
                deviceP25.append(folioi);

                TextPrinter_Zjiang folioff = new TextPrinter_Zjiang();
                folioff.setAling((byte) 48);
                folioff.setText((pedido.getPedidoMovil().getFolioFin() != null ? "Folio final:" + pedido.getPedidoMovil().getFolioFin() : " - ") + "\n");
                deviceP25.append(folioff);

                TextPrinter_Zjiang fechaGeneracion = new TextPrinter_Zjiang();
                fechaGeneracion.setAling((byte) 48);
                fechaGeneracion.setText((pedido.getPedidoMovil().getFechaGeneracion() != null ? "Fecha generación:" + pedido.getPedidoMovil().getFechaGeneracion() : " - ") + "\n");
                deviceP25.append(fechaGeneracion);
            }
        }

        // The header batch is printed and the queue cleared before the detail blocks are built.
        // Without clearPrinters the next print() would send the header blocks a second time.
        deviceP25.print();
        deviceP25.clearPrinters();
        //esperar compeltar impresion
        try {
            // The pause gives the printer time to finish the batch before the next one is sent. An
            // interrupt is only logged, so the receipt always continues.
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<PedidoProductoMovil> listaDetalles = pedido.getDetallesByVenta();
        List<PedidoImpuestoMovil> listaImpuestos = pedido.getImpuestosByVenta();
        List<String> listaMarcas = pedido.getListaMarcasByVenta();

        printer = new TextPrinter_Zjiang();
        if (isApplyLineBreak()) {
            printer.createlineSeparator1();
        } else {
            printer.createlineSeparator3();
        }
        deviceP25.append(printer);
        //se agregan los nombes de los titulos del detalle de los productos
        TextPrinter_Zjiang espacio1 = new TextPrinter_Zjiang();
        // The column header uses fixed spacing to line up over the detail rows.
        espacio1.setText("   " + "ARTICULO" + "              " + "IMPORTE");
        deviceP25.append(espacio1);
        printer = new TextPrinter_Zjiang();
        printer.createlineSeparator3();
        deviceP25.append(printer);
        // Se agregan los detalles del pedido | Impresion de detalles del pedido
        if (pedidoMovil.getIdEstatusPedido() != 4
                && pedidoMovil.getIdEstatusPedido() != 6) {
            // Brand grouping applies only when brands exist and grouping is not disabled. Each
            // brand heading lists the items whose concept brand matches it, ignoring case.
            if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
                for (String marca : listaMarcas) {
                    TextPrinter_Zjiang detallesPedido = new TextPrinter_Zjiang();
                    detallesPedido.setText(StringManage.getExactString("\n", 7, ' ', 1) /*Cant*/+ StringManage.getExactString(StringManage.getValidString(marca).trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2)/*Desc*/ + " " + StringManage.getExactString("", 9, ' ', 1)/*Total*/);
                    deviceP25.append(detallesPedido);
                    for (PedidoProductoMovil detalle : listaDetalles) {
                        // The concept is looked up for every item under every brand, so the
                        // lookups grow as brands times items. An item whose concept is missing, or
                        // whose brand is not listed, is left out of the grouped listing.
                        ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(detalle.getIdServerConcepto());
                        if (concepto != null && StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))
                            agregarDetallePedido(detalle);
                    }
                }
            } else {
                for (PedidoProductoMovil detalle : listaDetalles) {
                    agregarDetallePedido(detalle);
                }
            }

        } else {
            // Se agregan todos los detalles como entregados
            TextPrinter_Zjiang detallesPedidoEntregado = new TextPrinter_Zjiang();
            detallesPedidoEntregado.setText(StringManage.getExactString("\n", 7, ' ', 1) /*Cant*/+ StringManage.getExactString("ENTREGADO", 14, ' ', 2)/*Desc*/ + " " + StringManage.getExactString("", 9, ' ', 1)/*Total*/);
            deviceP25.append(detallesPedidoEntregado);
            if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
                for (String marca : listaMarcas) {
                    for (PedidoProductoMovil detalle : listaDetalles) {
                        ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(detalle.getIdServerConcepto());
                        if ((concepto != null && StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))
                                && ((detalle.getCantidadEntregada() > 0 || detalle.getEstatus() == 1))) {
                            TextPrinter_Zjiang detallesPedidoEntregadoMarca = new TextPrinter_Zjiang();
                            // The brand heading is repeated for each matching item, not once per
                            // brand.
                            detallesPedidoEntregadoMarca.setText(StringManage.getExactString("\n", 7, ' ', 1) /*Cant*/+ StringManage.getExactString(StringManage.getValidString(marca).trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2)/*Desc*/ + " " + StringManage.getExactString("", 9, ' ', 1)/*Total*/);
                            deviceP25.append(detallesPedidoEntregadoMarca);
                            agregarDetallePedidoParcial(detalle, true);
                        }
                    }
                }
            } else {
                for (PedidoProductoMovil detalle : listaDetalles) {
                    agregarDetallePedidoParcial(detalle, true);
                }
            }
            // Se agregan todos los detalles como pendientes
            TextPrinter_Zjiang detallesPedidoPendiente = new TextPrinter_Zjiang();
            detallesPedidoPendiente.setText(StringManage.getExactString("\n", 7, ' ', 1) /*Cant*/+ StringManage.getExactString("PENDIENTE DE ENTREGA", 14, ' ', 2)/*Desc*/ + " " + StringManage.getExactString("", 9, ' ', 1)/*Total*/);
            deviceP25.append(detallesPedidoPendiente);
            if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
                for (String marca : listaMarcas) {
                    for (PedidoProductoMovil detalle : listaDetalles) {
                        ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(detalle.getIdServerConcepto());
                        if ((concepto != null && StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))
                                && (detalle.getCantidad() - detalle.getCantidadEntregada() > 0)) {
                            TextPrinter_Zjiang detallesPedidoPendienteMarca = new TextPrinter_Zjiang();
                            detallesPedidoPendienteMarca.setText(StringManage.getExactString("\n", 7, ' ', 1) /*Cant*/+ StringManage.getExactString(StringManage.getValidString(marca).trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2)/*Desc*/ + " " + StringManage.getExactString("", 9, ' ', 1)/*Total*/);
                            deviceP25.append(detallesPedidoPendienteMarca);
                            agregarDetallePedidoParcial(detalle, false);
                        }
                    }
                }
            } else {
                for (PedidoProductoMovil detalle : listaDetalles) {
                    agregarDetallePedidoParcial(detalle, false);
                }
            }
        }

        // This is the second batch, holding only the item detail. It is cleared and followed by
        // the same pause as the header batch.
        deviceP25.print();
        deviceP25.clearPrinters();
        //esperar compeltar impresion
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //impresion de impuestos
        TextPrinter_Zjiang linasaldo1 = new TextPrinter_Zjiang();
        if (isApplyLineBreak()) {
            linasaldo1.createlineSeparator();
        } else {
            linasaldo1.createlineSeparator3();

        }
        deviceP25.append(linasaldo1);
        //Se agregan subtotal y total


        double pagadoPedido = pedido.getAbonosSaldoPagadoByVenta(); //Monto acumulado de los abonos pagados

        // The balance owed is the total minus the payments already made. For example, a total of
        // 500 with 200 paid leaves 300.
        double adeudo = (pedidoMovil.getTotal() - pagadoPedido);

        TextPrinter_Zjiang radioSubtotal = new TextPrinter_Zjiang();
        radioSubtotal.setAling((byte) 50);
        radioSubtotal.setFont_type((byte) 1);
        // Money columns are left-padded to 5 characters, or to 10 when the formatted total is
        // longer than 5. For example, "1,234.50" is 8 characters, so every amount is padded to
        // width 10.
        int max_adeudo = 5;
        String subtotal = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
        String total = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());

        int max_length = 5;
        if (StringManage.getValidString(total).length() > max_adeudo) {
            max_length = max_length * 2;
        }
        for (int i = StringManage.getValidString(subtotal).length(); i < max_length; i++)
            subtotal = " " + subtotal;

        // Total lines are fitted to 32 characters, one printed line, by getExactString.
        radioSubtotal.setText(StringManage.getExactString("Subtotal: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo().toUpperCase() + subtotal, 32, ' ', 1));
        deviceP25.append(radioSubtotal);
        PermisoAplicacionMovilDaoImpl papermisos = new PermisoAplicacionMovilDaoImpl(getParent_activity());
        PermisoAplicacionMovil permisoActualizacion = papermisos.getPermisosAplicacion();
        // The discount line uses the permissions read from the DAO directly. It prints the order's
        // rate and amount as they are, without padding.
        if (permisoActualizacion.getDescuentoRelago() == 1) {
            TextPrinter_Zjiang precioTotalDescuentoSmarkt = new TextPrinter_Zjiang();
            precioTotalDescuentoSmarkt.setAling((byte) 50);
            precioTotalDescuentoSmarkt.setFont_type((byte) 1);
            precioTotalDescuentoSmarkt.setText("Descuento " + pedido.getPedidoMovil().getDescuentoTasa() + "%: " + "-" + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + " " + pedido.getPedidoMovil().getDescuentoMonto());
            deviceP25.append(precioTotalDescuentoSmarkt);
        }

        String adeudosUnico = "0.00";

        // With no tax rows, an IVA line of "0.00" is printed so that a tax line always appears.
        if (listaImpuestos.size() == 0) {
            for (int i = StringManage.getValidString(adeudosUnico).length(); i < max_length; i++)
                adeudosUnico = " " + adeudosUnico;

            TextPrinter_Zjiang iva = new TextPrinter_Zjiang();
            iva.setAling((byte) 50);
            iva.setFont_type((byte) 1);

            iva.setText(StringManage.getExactString("IVA: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + adeudosUnico, 32, ' ', 1));

            deviceP25.append(iva);
        } else {
            for (PedidoImpuestoMovil impuesto : listaImpuestos) {

                adeudosUnico = Converter.doubleToStringFormatMexico(impuesto.getMonto());
                for (int i = StringManage.getValidString(adeudosUnico).length(); i < max_length; i++)
                    adeudosUnico = " " + adeudosUnico;

                TextPrinter_Zjiang impuestos = new TextPrinter_Zjiang();
                impuestos.setAling((byte) 50);
                impuestos.setFont_type((byte) 1);

                impuestos.setText(StringManage.getExactString(impuesto.getNombre() + " " + Converter.doubleToStringFormatSimpleDecimal(impuesto.getPorcentaje()) + "%: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + " " + adeudosUnico, 32, ' ', 1));

                deviceP25.append(impuestos);
            }
        }
        // The IEPS line is printed only for an amount above zero.
        if (pedido.getPedidoMovil().getIepsMonto() > 0) {
            TextPrinter_Zjiang ieps = new TextPrinter_Zjiang();
            ieps.setAling((byte) 50);
            ieps.setFont_type((byte) 1);

            ieps.setText(StringManage.getExactString("IEPS " + Converter.doubleToStringFormatSimpleDecimal(pedido.getPedidoMovil().getIepsPorcentaje()) + "%: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + "  " + Converter.doubleToStringFormatMexico(pedido.getPedidoMovil().getIepsMonto()), 32, ' ', 1));

            deviceP25.append(ieps);
        }

        TextPrinter_Zjiang precioTotal = new TextPrinter_Zjiang();
        precioTotal.setAling((byte) 48);
        precioTotal.setFont_type((byte) 0);

        // The total is padded only here, after its unpadded length has already set max_length.
        for (int i = StringManage.getValidString(total).length(); i < max_length; i++)
            total = " " + total;

        precioTotal.setText(StringManage.getExactString("TOTAL: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + total, 32, ' ', 1));

        deviceP25.append(precioTotal);
        printer = new TextPrinter_Zjiang();
        if (isApplyLineBreak()) {
            printer.createlineSeparator2();
        } else {
            printer.createlineSeparator3();

        }
        deviceP25.append(printer);
        TextPrinter_Zjiang adeudot = new TextPrinter_Zjiang();
        adeudot.setAling((byte) 48);
        adeudot.setFont_type((byte) 0);
        String pago = "Pagado: ";

        String pagoS = Converter.doubleToStringFormatMexico(pagadoPedido);
        for (int i = StringManage.getValidString(pagoS).length(); i < max_length; i++)
            pagoS = " " + pagoS;

        adeudot.setText(StringManage.getExactString(pago + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo().toUpperCase() + pagoS, 32, ' ', 1));
        deviceP25.append(adeudot);

        // Called after the paid line and before the balance due, so its output falls between them.
        getMetodosPago(pedido);

        // Se muestra la bonificacion
        CobranzaAbonoMovilBO cobranzaBODatos = new CobranzaAbonoMovilBO(parent_activity);
        double porcentajeBonificacion = 0;
        double montoBonificacion = 0;
        CobranzaAbonoMovil cobranzaM = cobranzaBODatos.findCobranzaBonificacion(pedido.getPedidoMovil().getIdMovilPedido());
        if (cobranzaM != null) {
            porcentajeBonificacion = cobranzaM.getPorcentajeBonificacion();
            montoBonificacion = cobranzaM.getMontoBonificacion();
        }

        // Consignment statuses 5 and 6 print no balance due.
        if (pedidoMovil.getIdEstatusPedido() != 5
                && pedidoMovil.getIdEstatusPedido() != 6) {
            TextPrinter_Zjiang adeudot2 = new TextPrinter_Zjiang();
            adeudot2.setAling((byte) 48);
            adeudot2.setFont_type((byte) -128);

            String pago2 = "Adeudo: ";
            // The balance shown subtracts any bonus. For example, 300 owed with a 50 bonus prints
            // 250.
            String pagoS2 = Converter.doubleToStringFormatMexico((adeudo) - montoBonificacion);
            for (int i = StringManage.getValidString(pagoS2).length(); i < max_length; i++)
                pagoS2 = " " + pagoS2;

            adeudot2.setText(StringManage.getExactString(pago2 + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo().toUpperCase() + pagoS2, 32, ' ', 1));
            deviceP25.append(adeudot2);
        }

        // The bonus line appears only when the bonus percentage is above zero.
        if (porcentajeBonificacion > 0) {
            TextPrinter_Zjiang bonificacionT = new TextPrinter_Zjiang();
            bonificacionT.setAling((byte) 48);
            bonificacionT.setFont_type((byte) -128);

            String pagoBonificacion = "Bonificación(" + porcentajeBonificacion + "%): ";
            String pagoBonificacionS = Converter.doubleToStringFormatMexico(montoBonificacion);
            for (int i = StringManage.getValidString(pagoBonificacionS).length(); i < max_length; i++)
                pagoBonificacionS = " " + pagoBonificacionS;

            bonificacionT.setText(StringManage.getExactString(pagoBonificacion + permisosAplicacionDto.getMonedaSimbolo() + pagoBonificacionS, 32, ' ', 1));
            deviceP25.append(bonificacionT);
        }

        for (PedidoProductoMovil detalles : listaDetalles) {
            // Items with an initial reading above 0 print their readings. The total is the final
            // reading minus the initial one; for example, 1200 and 1150 print 50.
            if (detalles.getLecturaInicial() > 0) {
                if (isApplyLineBreak()) {
                    TextPrinter_Zjiang lineaBlancaFinal = new TextPrinter_Zjiang();
                    lineaBlancaFinal.saltoLinea();
                    deviceP25.append(lineaBlancaFinal);
                }

                TextPrinter_Zjiang concepto = new TextPrinter_Zjiang();
                concepto.setAling((byte) 48);
                concepto.setFont_type((byte) -128);
                concepto.setText(StringManage.getExactString(detalles.getDescripcion(),32, ' ', 1));
                deviceP25.append(concepto);

                TextPrinter_Zjiang lecturaInicial = new TextPrinter_Zjiang();
                lecturaInicial.setAling((byte) 48);
                lecturaInicial.setFont_type((byte) -128);
                lecturaInicial.setText(StringManage.getExactString("Lectura Inicial:"+detalles.getLecturaInicial(),32, ' ', 1));
                deviceP25.append(lecturaInicial);

                TextPrinter_Zjiang lecturaFinal = new TextPrinter_Zjiang();
                lecturaFinal.setAling((byte) 48);
                lecturaFinal.setFont_type((byte) -128);
                lecturaFinal.setText(StringManage.getExactString("Lectura Final:"+detalles.getLecturaFinal(),32, ' ', 1));
                deviceP25.append(lecturaFinal);

                TextPrinter_Zjiang totalGlls = new TextPrinter_Zjiang();
                totalGlls.setAling((byte) 48);
                totalGlls.setFont_type((byte) -128);
                totalGlls.setText(StringManage.getExactString("TOTAL GLLS:"+(detalles.getLecturaFinal() - detalles.getLecturaInicial()),32, ' ', 1));
                deviceP25.append(totalGlls);
            }
        }
        if (isApplyLineBreak()) {
            TextPrinter_Zjiang lineaBlancaFinal = new TextPrinter_Zjiang();
            lineaBlancaFinal.saltoLinea();
            deviceP25.append(lineaBlancaFinal);
        }

        // Accents are removed from the comments before printing.
        String commentarios = StringManage.quitarAcentos(StringManage.getValidString(pedidoMovil.getComentarios()));
        if (!StringManage.getValidString(commentarios).trim().equals("")) {
            TextPrinter_Zjiang idmsg5 = new TextPrinter_Zjiang();
            idmsg5.setAling((byte) 49);
            idmsg5.setFont_type((byte) 1);
            String comentariosOrden = "Comentarios:\t ".toUpperCase();

            idmsg5.setText(comentariosOrden + commentarios);
            deviceP25.append(idmsg5);
        }
        PedidoEvidenciaEntregaMovilBO evidenciaBO = new PedidoEvidenciaEntregaMovilBO(parent_activity);
        List<PedidoEvidenciaEntregaMovil> listaEvidencias = evidenciaBO.findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());
        // Only the first delivery evidence record is used, for both the recipient and the delivery
        // comments.
        if (listaEvidencias.size() > 0) {

            // Se imprime el nombre de la persona que recibe
            String personaRecibe = StringManage.getValidString(listaEvidencias.get(0).getPersonaRecibe());
            if (!personaRecibe.trim().equals("")) {
                TextPrinter_Zjiang idmsg51 = new TextPrinter_Zjiang();
                idmsg51.setAling((byte) 49);
                idmsg51.setFont_type((byte) 1);
                String personaRecibeOrden = "Persona recibe:\t ".toUpperCase();

                idmsg51.setText(personaRecibeOrden + personaRecibe.toUpperCase());
                deviceP25.append(idmsg51);
            }

            String comentariosMovil = StringManage.getValidString(listaEvidencias.get(0).getComentarios());

            if (!comentariosMovil.trim().equals("")) {
                TextPrinter_Zjiang idmsg6 = new TextPrinter_Zjiang();
                idmsg6.setAling((byte) 49);
                idmsg6.setFont_type((byte) 1);
                String comentariosOrden1 = "Comentarios entrega:\n ".toUpperCase();

                idmsg6.setText(comentariosOrden1 + comentariosMovil);
                deviceP25.append(idmsg6);
            }
        }

        if (isApplyLineBreak()) {
            TextPrinter_Zjiang lineaBlanca1 = new TextPrinter_Zjiang();
            lineaBlanca1.saltoLinea();
            deviceP25.append(lineaBlanca1);
            TextPrinter_Zjiang lineaBlanca1t = new TextPrinter_Zjiang();
            lineaBlanca1t.saltoLinea();
            deviceP25.append(lineaBlanca1t);
        }
        // The signature line and its label are always printed, on every receipt.
        TextPrinter_Zjiang firma = new TextPrinter_Zjiang();
        firma.createlineFirma();
        deviceP25.append(firma);
        TextPrinter_Zjiang firmaInfo = new TextPrinter_Zjiang();
        firmaInfo.setAling((byte) 49);
        firmaInfo.setFont_type((byte) 1);
        firmaInfo.setText("FIRMA DEL CLIENTE");
        deviceP25.append(firmaInfo);
        linasaldo = new TextPrinter_Zjiang();
        if (isApplyLineBreak()) {
            linasaldo.createlineSeparator();
        } else {
            linasaldo.createlineSeparator3();

        }

        deviceP25.append(linasaldo);
        TextPrinter_Zjiang text = new TextPrinter_Zjiang();
        text.setAling((byte) 49);
        text.setFont_type((byte) 1);
        // The footer text is taken from the app's string resources.
        text.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(text);
        TextPrinter_Zjiang linasaldofinal = new TextPrinter_Zjiang();
        if (isApplyLineBreak()) {
            linasaldofinal.createlineSeparator();
        } else {
            linasaldofinal.createlineSeparator3();

        }
        deviceP25.append(linasaldofinal);
        // This is the final batch. The queue is cleared so the next receipt starts empty.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

	/**
	 * Prints one line per payment on the sale, using the currency symbol from the application
	 * permissions. Only reward payments (case 7) are also added to the returned string, each on
	 * its own line. Payment method ids not listed below, such as 5, print nothing. With a null
	 * order or no payments, nothing is printed and "" is returned.
	 */
	public String getMetodosPago(PedidoMovilBO pedidoMovilBO) {
		String metodoMonetarioMetodoPagoString = new PermisoAplicacionMovilBO(
				parent_activity).getPermisosAplicacion().getMonedaSimbolo();
		String cadena = "";
		if (pedidoMovilBO != null && pedidoMovilBO.getAbonosByVenta() != null
				&& pedidoMovilBO.getAbonosByVenta().size() > 0) {

			for (CobranzaAbonoMovil cobranzaabono : pedidoMovilBO
					.getAbonosByVenta()) {
				switch (cobranzaabono.getIdCobranzaMetodoPago()) {

				case 1:
					Log.v("COBRANZA", "ABONO TARJETA");
					TextPrinter_Zjiang textPrinter111_tarjeta = new TextPrinter_Zjiang();
					textPrinter111_tarjeta.setAling((byte) 0x30);
					textPrinter111_tarjeta.setFont_type((byte) 0);
					textPrinter111_tarjeta
							.setText(StringManage.getExactString("Tarjeta:"
									+ metodoMonetarioMetodoPagoString + " "
									+ Converter
											.doubleToStringFormatMexico(cobranzaabono
													.getMontoAbono()), 32, ' ',
									1));
					deviceP25.append(textPrinter111_tarjeta);

					break;
				case 2:
					Log.v("COBRANZA", "ABONO EFECTIVO");
					TextPrinter_Zjiang textPrinter111_efectivo = new TextPrinter_Zjiang();
					textPrinter111_efectivo.setAling((byte) 0x30);
					textPrinter111_efectivo.setFont_type((byte) 0);
					textPrinter111_efectivo
							.setText(StringManage.getExactString("Efectivo:"
									+ metodoMonetarioMetodoPagoString + " "
									+ Converter
											.doubleToStringFormatMexico(cobranzaabono
													.getMontoAbono()), 32, ' ',
									1));
					deviceP25.append(textPrinter111_efectivo);

					break;
				case 3:
					Log.v("COBRANZA", "ABONO DOCUMENTO");
					TextPrinter_Zjiang textPrinter111_documento = new TextPrinter_Zjiang();
					textPrinter111_documento.setAling((byte) 0x30);
					textPrinter111_documento.setFont_type((byte) 0);
					textPrinter111_documento
							.setText(StringManage.getExactString("Documento:"
									+ metodoMonetarioMetodoPagoString + " "
									+ Converter
											.doubleToStringFormatMexico(cobranzaabono
													.getMontoAbono()), 32, ' ',
									1));
					deviceP25.append(textPrinter111_documento);

					break;

				case 4:
					Log.v("COBRANZA", "ABONO CREDITO");
					TextPrinter_Zjiang textPrinter111_Credito = new TextPrinter_Zjiang();
					textPrinter111_Credito.setAling((byte) 0x30);
					textPrinter111_Credito.setFont_type((byte) 0);
					textPrinter111_Credito
							.setText(StringManage.getExactString("Credito:"
									+ metodoMonetarioMetodoPagoString + " "
									+ Converter
											.doubleToStringFormatMexico(cobranzaabono
													.getMontoAbono()), 32, ' ',
									1));
					deviceP25.append(textPrinter111_Credito);

					break;
				case 6:
					Log.v("COBRANZA", "ABONO BONIFICACION");
					TextPrinter_Zjiang textPrinter111_Bonificacion = new TextPrinter_Zjiang();
					textPrinter111_Bonificacion.setAling((byte) 0x30);
					textPrinter111_Bonificacion.setFont_type((byte) 0);
					textPrinter111_Bonificacion
							.setText(StringManage.getExactString("Bonificacion:"
									+ metodoMonetarioMetodoPagoString + " "
									+ Converter
											.doubleToStringFormatMexico(cobranzaabono
													.getMontoAbono()), 32, ' ',
									1));
					deviceP25.append(textPrinter111_Bonificacion);

					break;

				case 7:
					Log.v("COBRANZA", "ABONO RECOMPENSA");
					// Only this case adds to cadena, so the return value lists reward payments
					// only, while the other methods go straight to the printer.
					cadena = cadena
							+ "\n"
							+ cobranzaabono.getReferencia()
							+ ":"
							+ metodoMonetarioMetodoPagoString
							+ " "
							+ Converter.doubleToStringFormatMexico(cobranzaabono
									.getMontoAbono());
					TextPrinter_Zjiang textPrinter111_Recompensa = new TextPrinter_Zjiang();
					textPrinter111_Recompensa.setAling((byte) 0x30);
					textPrinter111_Recompensa.setFont_type((byte) 0);
					textPrinter111_Recompensa.setText(StringManage
							.getExactString(cobranzaabono.getReferencia() + ":"
									+ metodoMonetarioMetodoPagoString + " "
									+ Converter
											.doubleToStringFormatMexico(cobranzaabono
													.getMontoAbono()), 32, ' ',
									1));
					deviceP25.append(textPrinter111_Recompensa);

					break;
				}
			}
		}
		return cadena;
	}

	/**
	 * Prints a quote line. The description and identification go on a 32-column line, followed by
	 * a quantity-by-price line with the subtotal.
	 */
	private void agregarDetalleCotizacion(CotizacionProductoMovil cotizacionProductoMovil) {
		double dato = 0.0;
		TextPrinter_Zjiang textPrinter11 = new TextPrinter_Zjiang();
		// Rounds the subtotal half up to two decimals. For example, 10.125 becomes 10.13 before it
		// is formatted.
		BigDecimal bd = new BigDecimal(cotizacionProductoMovil.getSubtotal());
		bd = bd.setScale(2, RoundingMode.HALF_UP);
		dato = bd.doubleValue();
		String lineadoCantidad = String.valueOf(cotizacionProductoMovil
				.getCantidad());
		int valor = 6;
		int cantidad = StringManage.getValidString(lineadoCantidad).length();
		for (int contador = cantidad; contador < valor; contador++)
			lineadoCantidad = " " + lineadoCantidad;
		String concepto = StringManage.getValidString(cotizacionProductoMovil
				.getDescripcion()) + " "
				+ StringManage.getValidString(cotizacionProductoMovil.getIdentificacion());

		concepto = StringManage.getValidString(concepto);
		concepto = concepto.toUpperCase();
		int negrita = 2;

		concepto = StringManage.getExactString(concepto, 32, ' ', negrita);
		textPrinter11.setText(concepto);
		deviceP25.append(textPrinter11);

		String numero = cotizacionProductoMovil.getCantidad() + " x "
				+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(cotizacionProductoMovil
						.getPrecioUnitario());

		TextPrinter_Zjiang textPrinter3 = new TextPrinter_Zjiang();

		// The 18-column left part, a single space and the 12-column amount make a 31-character
		// line, which fits within the 32-column width used above.
		textPrinter3.setText(StringManage.getExactString(numero, 18, ' ', 2) +" "
				+ StringManage.getExactString(StringManage.getValidString(
						new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()
								.getMonedaSimbolo()
								+ Converter.doubleToStringFormatMexico(dato)),
						12, ' ', 1));
		deviceP25.append(textPrinter3);
	}

	/**
	 * Prints one order line for a partial delivery. lineaEntregada selects the delivered part;
	 * otherwise the part still pending is printed. A percentage discount takes precedence, and an
	 * amount discount is printed only when the percentage is zero.
	 */
	private void agregarDetallePedidoParcial(
			PedidoProductoMovil pedidoProductoMovil, boolean lineaEntregada) {

		double dato = 0.0;
		if (lineaEntregada) {
			TextPrinter_Zjiang textPrinter1 = new TextPrinter_Zjiang();
			// The delivered amount is price × the quantity shown below, rounded half up to two
			// decimals.
			BigDecimal bd = new BigDecimal(pedidoProductoMovil
					.getPrecioUnitario()
					* (pedidoProductoMovil.getEstatus() == 1 ? pedidoProductoMovil.getCantidad() : pedidoProductoMovil.getCantidadEntregada()));
			bd = bd.setScale(2, RoundingMode.HALF_UP);
			dato = bd.doubleValue();
			double cantidadEntregada = 0.0;
			// For status 1 the quantity shown is the full ordered quantity, and the amount above
			// uses it too.
			if (pedidoProductoMovil.getEstatus() == 1) {
				cantidadEntregada = pedidoProductoMovil.getCantidad();
			} else {
				cantidadEntregada = pedidoProductoMovil.getCantidadEntregada();
			}
			String lineadoCantidad = String.valueOf(cantidadEntregada);
			int valor = 6;
			int cantidad = StringManage.getValidString(lineadoCantidad)
					.length();
			for (int contador = cantidad; contador < valor; contador++)
				lineadoCantidad = " " + lineadoCantidad;
			String marca = "";
			// The brand is looked up only when the flag is set. It is added only if the concept
			// exists and its brand is not empty.
			if(noAgruparPorMarcas){
				ConceptoMovil conceptoBusqueda = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
				if(conceptoBusqueda != null &&  StringManage.getValidString(conceptoBusqueda.getMarca()).length() >0){
					marca = "["+StringManage.getValidString(conceptoBusqueda.getMarca())+"]";
				}
			}

			String concepto = StringManage.getValidString(pedidoProductoMovil
					.getDescripcion()) + " "
					+ StringManage
							.getValidString(pedidoProductoMovil
									.getIdentificacion()) + " "
					+ marca;

			concepto = StringManage.getValidString(concepto);
			concepto = concepto.toUpperCase();
			int negrita = 2;

			concepto = StringManage.getExactString(concepto, 32, ' ', negrita);
			textPrinter1.setText(concepto);
			deviceP25.append(textPrinter1);

			String numero = cantidadEntregada + " x "
					+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getPrecioUnitario());

			TextPrinter_Zjiang textPrinter3 = new TextPrinter_Zjiang();

			textPrinter3.setText(StringManage.getExactString(numero, 18, ' ', 2)+" "
					+ StringManage.getExactString(StringManage.getValidString(
							new PermisoAplicacionMovilBO(parent_activity)
									.getPermisosAplicacion()
									.getMonedaSimbolo()
									+ Converter
											.doubleToStringFormatMexico(dato)),
							12, ' ', 1));
			deviceP25.append(textPrinter3);

			if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) {
				TextPrinter_Zjiang textPrinterDescuento = new TextPrinter_Zjiang();

				String descuentoMostrar = " Descuento: "
						+ Converter.doubleToStringFormatMexico(
						pedidoProductoMovil.getDescuentoPorcentaje());
				textPrinterDescuento.setText(descuentoMostrar);
				deviceP25.append(textPrinterDescuento);

			}
			else if (pedidoProductoMovil.getDescuentoMonto() != 0) {
				TextPrinter_Zjiang textPrinterDescuento = new TextPrinter_Zjiang();

				String descuentoMostrar = " Descuento: "
						+ new PermisoAplicacionMovilBO(
						parent_activity).getPermisosAplicacion()
						.getMonedaSimbolo()
						+ Converter.doubleToStringFormatMexico(
						pedidoProductoMovil.getDescuentoMonto());
				textPrinterDescuento.setText(descuentoMostrar);
				deviceP25.append(textPrinterDescuento);
			}
		} else {
			TextPrinter_Zjiang textPrinter1 = new TextPrinter_Zjiang();
			// The pending amount is price × (ordered − delivered). For example, 5 ordered and 2
			// delivered at 10.00 prints "3.0 x  10.00" with an amount of 30.00.
			BigDecimal bd = new BigDecimal(pedidoProductoMovil
					.getPrecioUnitario()
					* (pedidoProductoMovil.getCantidad() - pedidoProductoMovil
							.getCantidadEntregada()));
			bd = bd.setScale(2, RoundingMode.HALF_UP);
			dato = bd.doubleValue();
			String lineadoCantidad = String.valueOf(pedidoProductoMovil
					.getCantidad() - pedidoProductoMovil.getCantidadEntregada());
			int valor = 6;
			int cantidad = StringManage.getValidString(lineadoCantidad)
					.length();
			for (int contador = cantidad; contador < valor; contador++)
				lineadoCantidad = " " + lineadoCantidad;
			String marca = "";
			if(noAgruparPorMarcas){
				ConceptoMovil conceptoBusqueda = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
				if(conceptoBusqueda != null &&  StringManage.getValidString(conceptoBusqueda.getMarca()).length() >0){
					marca = "["+StringManage.getValidString(conceptoBusqueda.getMarca())+"]";
				}
			}
			// The brand is kept in its original case on pending lines
			String concepto = StringManage.getValidString(pedidoProductoMovil
					.getDescripcion()).toUpperCase() + " "
					+ StringManage
							.getValidString(pedidoProductoMovil
									.getIdentificacion()).toUpperCase() + " "+marca;

			concepto = StringManage.getValidString(concepto);
			int negrita = 2;

			concepto = StringManage.getExactString(concepto, 32, ' ', negrita);
			textPrinter1.setText(concepto);
			deviceP25.append(textPrinter1);

			// Unlike the delivered branch, this quantity line has no currency symbol. The symbol
			// goes in the amount column instead.
			String numeroTiendaLinea = (pedidoProductoMovil.getCantidad() - pedidoProductoMovil
					.getCantidadEntregada())
					+ " x  "
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getPrecioUnitario());

			TextPrinter_Zjiang textPrinter3 = new TextPrinter_Zjiang();
			String ventaMostrar = StringManage
					.getValidString(" "
							+ new PermisoAplicacionMovilBO(parent_activity)
									.getPermisosAplicacion()
									.getMonedaSimbolo()
							+ " " + Converter.doubleToStringFormatMexico(dato));
			textPrinter3.setText(StringManage.getExactString(
					numeroTiendaLinea, 18, ' ', 2) +" "
					+ StringManage.getExactString(ventaMostrar, 12, ' ', 1));
			deviceP25.append(textPrinter3);

				// Same precedence as the delivered branch: the percentage discount wins over the
				// amount discount.
				if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) {
					TextPrinter_Zjiang textPrinterDescuento = new TextPrinter_Zjiang();

					String descuentoMostrar = " Descuento: "
							+ Converter.doubleToStringFormatMexico(
							pedidoProductoMovil.getDescuentoPorcentaje());
					textPrinterDescuento.setText(descuentoMostrar);
					deviceP25.append(textPrinterDescuento);

				}
				else if (pedidoProductoMovil.getDescuentoMonto() != 0) {
					TextPrinter_Zjiang textPrinterDescuento = new TextPrinter_Zjiang();

					String descuentoMostrar = " Descuento: "
							+ new PermisoAplicacionMovilBO(
							parent_activity).getPermisosAplicacion()
							.getMonedaSimbolo()
							+ Converter.doubleToStringFormatMexico(
							pedidoProductoMovil.getDescuentoMonto());
					textPrinterDescuento.setText(descuentoMostrar);
					deviceP25.append(textPrinterDescuento);
				}

		}

	}

	/**
	 * Prints a full order line: the concept with an optional brand, the lots for the product, the
	 * quantity and price (or weight for bulk products), the amount, and then any discount.
	 */
	private void agregarDetallePedido(PedidoProductoMovil pedidoProductoMovil) {

		TextPrinter_Zjiang textPrinter1 = new TextPrinter_Zjiang();

		double dato = 0.0;

		BigDecimal bd = new BigDecimal(pedidoProductoMovil.getSubtotal());

		bd = bd.setScale(2, RoundingMode.HALF_UP);

		dato = bd.doubleValue();

		String lineadoCantidad = String.valueOf(pedidoProductoMovil
				.getCantidad());

		int valor = 6;

		int cantidad = StringManage.getValidString(lineadoCantidad).length();

		for (int contador = cantidad; contador < valor; contador++)

			lineadoCantidad = " " + lineadoCantidad;

		String marca = "";
		if(noAgruparPorMarcas){
			ConceptoMovil conceptoBusqueda = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
			if(conceptoBusqueda != null &&  StringManage.getValidString(conceptoBusqueda.getMarca()).length() >0){
				marca = "["+StringManage.getValidString(conceptoBusqueda.getMarca())+"]";
			}
		}
		// getDescripcion() is called directly here, without getValidString, so the description
		// must be non-null.
		String concepto = pedidoProductoMovil.getDescripcion().toUpperCase()
				+ " "
				+ StringManage.getValidString(pedidoProductoMovil
						.getIdentificacion()).toUpperCase() + " "+marca.toUpperCase();

		concepto = StringManage.getValidString(concepto);

		int negrita = 2;

		concepto = StringManage.getExactString(concepto, 32, ' ', negrita);

		textPrinter1.setText(concepto);

		deviceP25.append(textPrinter1);

		// Lot numbers registered for this product in the order
		List<PedidoExistenciaLote> listaDatos = new PedidoExistenciaLoteDaoImpl(parent_activity).findByDynamicWhere(" id_pedido_movil="+pedidoProductoMovil.getIdMovilPedido());
		ExistenciaLoteEmpleadoDaoImpl loteDao = new ExistenciaLoteEmpleadoDaoImpl(parent_activity);
			if (listaDatos != null && listaDatos.size() > 0) {
				int contador = 0;
				 // All matching lots are collected in one printer line. It is appended even if no
				 // lot matches this product.
				 TextPrinter printer = new TextPrinter();
				 String textoLote = "";
					for(PedidoExistenciaLote itemLoteExistencia: listaDatos){
						Log.v("NombreProducto", pedidoProductoMovil.getDescripcion() );
								
						// Only the first stock row found for each lot is used for its name and
						// concept.
						List<ExistenciaLoteEmpleado> loteEmpleadoLista = loteDao.findByDynamicWhere(" id_lote="+itemLoteExistencia.getIdLote());
						if(loteEmpleadoLista != null && loteEmpleadoLista.size() > 0){	
								Log.v("NombreProducto", loteEmpleadoLista.get(0).getLote());
								// The first matching lot prints the " -Lote:" label. Each later
								// match is prefixed with ", ". For example, two lots give " -Lote:
								// A1, B2".
								if(contador==0){
									 if(loteEmpleadoLista.get(0).getConcepto() == pedidoProductoMovil.getIdServerConcepto()){
										 contador++;
										 textoLote += " -Lote:";
										 textoLote += " "+loteEmpleadoLista.get(0).getLote();
									 }
									
					
								}
								else if(contador>0 && loteEmpleadoLista.get(0).getConcepto() == pedidoProductoMovil.getIdServerConcepto()){
									contador++;
									 textoLote += ", "+loteEmpleadoLista.get(0).getLote();
								}
							
						}
				}
				if(contador>0)
					printer.setText(textoLote);
				deviceP25.append(printer);
			}

		String numero = "";

		numero = pedidoProductoMovil.getCantidad() + " x  "
				+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
						.getPrecioUnitario());

		PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(parent_activity);
		
		// Bulk products replace the quantity text. A fractional quantity is printed as a weight to
		// three decimals, such as "1.500Kg a 20.00/Kg".
		if(pedidoProductoMovilBO.esProductoVendidoGranel(pedidoProductoMovil)){
			if(!pedidoProductoMovilBO.esProductoVendidoGranelEntero(pedidoProductoMovil)){
				numero = Converter.doubleToStringFormatTresDecimales(pedidoProductoMovil.getCantidadPeso()) +"Kg a " + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario()) + "/Kg";
			}else{
				// A whole bulk quantity prints units × unit weight × price. The unit weight comes
				// from the concept for this product and inventory and is shown as "-" when that
				// concept is not found.
				ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
				ConceptoMovil conceptoGranel = conceptoMovilDaoImpl.findByServerIdInventario(pedidoProductoMovil.getIdServerConcepto(), pedidoProductoMovil.getIdInventario());
				String pesoUnidad = "-";
				if(conceptoGranel != null){
					pesoUnidad = Converter.doubleToStringFormatTresDecimales(conceptoGranel.getPesoProducto());
				}
				numero = pedidoProductoMovil.getCantidad() + "x"+ pesoUnidad +"Kgx" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()
						.getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario());
			}
		}
		
		// The amount column carries no currency symbol on this line, unlike the partial and quote
		// lines.
		String ventaMostrar = " "
				+ StringManage.getValidString(Converter.doubleToStringFormatMexico(dato));

		TextPrinter_Zjiang textPrinter3 = new TextPrinter_Zjiang();

		// Both parts use alignment mode 1 here, whereas the quote and partial lines use 2 for the
		// left part.
		textPrinter3.setText(StringManage.getExactString(numero, 18, ' ', 1)
				+" "
				+ StringManage.getExactString(ventaMostrar, 12, ' ', 1));
		
		deviceP25.append(textPrinter3);

		// A percentage discount takes precedence. The amount discount is printed only when the
		// percentage is zero.
		if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) {
			TextPrinter_Zjiang textPrinterDescuento = new TextPrinter_Zjiang();

			String descuentoMostrar = " Descuento: "
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getDescuentoPorcentaje());
			textPrinterDescuento.setText(descuentoMostrar);
			deviceP25.append(textPrinterDescuento);

		}
		else if (pedidoProductoMovil.getDescuentoMonto() != 0) {
			TextPrinter_Zjiang textPrinterDescuento = new TextPrinter_Zjiang();

			String descuentoMostrar = " Descuento: "
					+ new PermisoAplicacionMovilBO(
							parent_activity).getPermisosAplicacion()
							.getMonedaSimbolo()
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getDescuentoMonto());
			textPrinterDescuento.setText(descuentoMostrar);
			deviceP25.append(textPrinterDescuento);

		}

	}
	

    public void printCFDI(ComprobanteFiscalMovilBO cfdiBO) {
    	
    	ComprobanteFiscalMovil cfdiMovil = cfdiBO.getComprobanteFiscalMovil();
        // Checked before the printer, so missing receipt data is reported even when the printer is
        // offline; each failed check shows a message and prints nothing.
        if(cfdiMovil == null) {
            Toast.makeText(parent_activity, "La informacion del Comprobante Fiscal no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        // The application context is cast to DatosSesion; this throws if the app does not use that
        // class.
        DatosSesion currentSession = ((DatosSesion)parent_activity.getApplicationContext()); 
    	WSComprobanteFiscalDigital cfdiWS = cfdiBO.transformComprobanteFiscalDigital();
    	WSTimbreFiscalDigital tfdWS = cfdiBO.transformTimbreFiscalDigital();
    	// Both the receipt and the stamp are needed, since the body prints fields from each; if
    	// either is null nothing is queued for the printer.
    	if (cfdiWS==null || tfdWS==null){
    		Toast.makeText(parent_activity, "Los datos del Comprobante Fiscal Digital estan incompletos o corruptos, verifique en Servidor.", Toast.LENGTH_SHORT).show();
    		return;
    	} else {
    		// Emisor and receptor are used below without null checks.
    		WSComprobanteFiscalDigital.Emisor emisor = cfdiWS.getEmisor();
            WSComprobanteFiscalDigital.Receptor receptor = cfdiWS.getReceptor();

            //Linea separadora
            TextPrinter_Zjiang sellosat = new TextPrinter_Zjiang();
            // Every block is queued with deviceP25.append and nothing is sent until print, so the
            // queue order is the order on paper.
            sellosat.createlineSeparator();
            deviceP25.append(sellosat);

            //Datos del emisor en impresión
            TextPrinter_Zjiang razonSocialEmisor = new TextPrinter_Zjiang();
            // Alignment is passed as a byte code to TextPrinter_Zjiang; this file uses 48, 49 and
            // 50 for the different sections.
            razonSocialEmisor.setAling((byte) 49);
            razonSocialEmisor.setText(""+ StringManage.getValidString(emisor.getNombre()));
            deviceP25.append(razonSocialEmisor);

            // The issuer address is optional; without it the three address lines are left out
            // completely.
            if(emisor.getDomicilioFiscal() != null){
                TextPrinter_Zjiang direccionEmisorCalle = new TextPrinter_Zjiang();
                direccionEmisorCalle.setAling((byte) 49);
                direccionEmisorCalle.setText(StringManage.getValidString(emisor.getDomicilioFiscal().getCalle()) + " No. " +
                        StringManage.getValidString(emisor.getDomicilioFiscal().getNoExterior()));
                deviceP25.append(direccionEmisorCalle);

                TextPrinter_Zjiang direccionEmisorColonia = new TextPrinter_Zjiang();
                direccionEmisorColonia.setAling((byte) 49);
                direccionEmisorColonia.setText("Col. " + StringManage.getValidString(emisor.getDomicilioFiscal().getColonia()));
                deviceP25.append(direccionEmisorColonia);

                TextPrinter_Zjiang direccionEmisorCiudad = new TextPrinter_Zjiang();
                direccionEmisorCiudad.setAling((byte) 49);
                direccionEmisorCiudad.setText(StringManage.getValidString(emisor.getDomicilioFiscal().getMunicipio()) + " C.P. " +
                        StringManage.getValidString(emisor.getDomicilioFiscal().getCodigoPostal()));
                deviceP25.append(direccionEmisorCiudad);
            }

            TextPrinter_Zjiang rfcEmisor = new TextPrinter_Zjiang();
            rfcEmisor.setAling((byte) 49);
            rfcEmisor.setText(""+StringManage.getValidString(emisor.getRfc()));
            deviceP25.append(rfcEmisor);

            TextPrinter_Zjiang regimenEmisor = new TextPrinter_Zjiang();
            regimenEmisor.setAling((byte) 49);
            regimenEmisor.setText("Regimen Fiscal");
            deviceP25.append(regimenEmisor);

            // One line per tax regime; getRegimenFiscal must not be null or the loop throws.
            for(WSComprobanteFiscalDigital.Emisor.RegimenFiscal regimenEmisorObj : emisor.getRegimenFiscal()) {
                TextPrinter_Zjiang regimen = new TextPrinter_Zjiang();
                regimen.setAling((byte) 49);
                regimen.setText(StringManage.getValidString(regimenEmisorObj.getRegimen()) + "\n");
                deviceP25.append(regimen);
            }

            //Datos Factura
            TextPrinter_Zjiang lugarExpedicion = new TextPrinter_Zjiang();
            lugarExpedicion.setAling((byte) 49);
            lugarExpedicion.setText("Lugar de Expedicion");
            deviceP25.append(lugarExpedicion);

            TextPrinter_Zjiang lugarExpedicionVal = new TextPrinter_Zjiang();
            lugarExpedicionVal.setAling((byte) 49);
            lugarExpedicionVal.setText(StringManage.getValidString(cfdiWS.getLugarExpedicion()) + "\n");
            deviceP25.append(lugarExpedicionVal);

            TextPrinter_Zjiang idPedidoLabel = new TextPrinter_Zjiang();
            idPedidoLabel.setAling((byte) 49);
            idPedidoLabel.setText("Id del pedido");
            deviceP25.append(idPedidoLabel);

            TextPrinter_Zjiang idPedidoVal = new TextPrinter_Zjiang();
            idPedidoVal.setAling((byte) 49);
            // getIdMovilPedido is joined without getValidString, so a null value prints as "null".
            idPedidoVal.setText(cfdiMovil.getIdMovilPedido() + "\n");
            deviceP25.append(idPedidoVal);

            TextPrinter_Zjiang noCertificadoEmisorLabel = new TextPrinter_Zjiang();
            noCertificadoEmisorLabel.setAling((byte) 49);
            noCertificadoEmisorLabel.setText("No. Certificado Emisor");
            deviceP25.append(noCertificadoEmisorLabel);

            TextPrinter_Zjiang noCertificadoEmisorVal = new TextPrinter_Zjiang();
            noCertificadoEmisorVal.setAling((byte) 49);
            // Serial number, series and folio skip getValidString, so a missing value prints as
            // "null".
            noCertificadoEmisorVal.setText(cfdiWS.getNoCertificado() + "\n");
            deviceP25.append(noCertificadoEmisorVal);

            TextPrinter_Zjiang serieLabel = new TextPrinter_Zjiang();
            serieLabel.setAling((byte) 49);
            serieLabel.setText("No. Serie");
            deviceP25.append(serieLabel);

            TextPrinter_Zjiang serieVal = new TextPrinter_Zjiang();
            serieVal.setAling((byte) 49);
            serieVal.setText(cfdiWS.getSerie() + "\n");
            deviceP25.append(serieVal);

            TextPrinter_Zjiang folioLabel = new TextPrinter_Zjiang();
            folioLabel.setAling((byte) 49);
            folioLabel.setText("No. Folio");
            deviceP25.append(folioLabel);

            TextPrinter_Zjiang folioVal = new TextPrinter_Zjiang();
            folioVal.setAling((byte) 49);
            folioVal.setText(cfdiWS.getFolio() + "\n");
            deviceP25.append(folioVal);

            //UUID
            TextPrinter_Zjiang UUID = new TextPrinter_Zjiang();
            UUID.setText("UUID: " + StringManage.getValidString(tfdWS.getUUID()));
            deviceP25.append(UUID);

            //Asteriscos de cierre
            TextPrinter_Zjiang marco2 = new TextPrinter_Zjiang();
            marco2.setAling((byte) 49);
            marco2.setText("**************************");
            deviceP25.append(marco2);

            TextPrinter_Zjiang idfactura = new TextPrinter_Zjiang();
            idfactura.setAling((byte) 49);
            // Font type 0 here and in the totals; font type 1 is used only for the spacer line
            // before them.
            idfactura.setFont_type((byte) 0);
            idfactura.setText("ID FACTURA: "+cfdiMovil.getIdComprobanteFiscal());
            deviceP25.append(idfactura);
            TextPrinter_Zjiang marco3 = new TextPrinter_Zjiang();
            marco3.setAling((byte) 49);
            marco3.setText("**************************");
            deviceP25.append(marco3);

            //Fecha
            TextPrinter_Zjiang fechaVal = new TextPrinter_Zjiang();
            fechaVal.setAling((byte) 49);
            fechaVal.setText("Fecha: "+tfdWS.getFechaTimbrado());
            deviceP25.append(fechaVal);

            TextPrinter_Zjiang formaDePago = new TextPrinter_Zjiang();
            formaDePago.setAling((byte) 49);
            formaDePago.setText(FacturaBO.getFormaPago(cfdiWS.getFormaDePago()));
            deviceP25.append(formaDePago);

            TextPrinter_Zjiang metodoDepago = new TextPrinter_Zjiang();
            metodoDepago.setAling((byte) 49);
            metodoDepago.setText(FacturaBO.getMetodoPago(cfdiWS.getMetodoDePago()));
            deviceP25.append(metodoDepago);

            //Datos del receptor en impresión
            TextPrinter_Zjiang clienteFactura = new TextPrinter_Zjiang();
            clienteFactura.setText( "\n" + StringManage.getValidString(receptor.getNombre()));
            deviceP25.append(clienteFactura);

            if(receptor.getDomicilio() != null){
                TextPrinter_Zjiang clienteDireccion = new TextPrinter_Zjiang();
                clienteDireccion.setText( StringManage.getValidString(receptor.getDomicilio().getCalle()) + " No. " +
                        StringManage.getValidString(receptor.getDomicilio().getNoExterior()));
                deviceP25.append(clienteDireccion);

                TextPrinter_Zjiang clieteDireccion2 = new TextPrinter_Zjiang();
                // Each part of the receiver's address is added only when it is not empty, and its
                // separator goes with it, so missing fields leave no stray "Col." or commas.
                clieteDireccion2.setText( (StringManage.getValidString(receptor.getDomicilio().getColonia()).equals("") ? ""
                        : "Col. " + StringManage.getValidString(receptor.getDomicilio().getColonia()) + ", ") +
                        (StringManage.getValidString(receptor.getDomicilio().getMunicipio()).equals("") ?
                                "" : StringManage.getValidString(receptor.getDomicilio().getMunicipio()) + ", ") +
                        (StringManage.getValidString(receptor.getDomicilio().getEstado()).equals("") ?
                                "" : StringManage.getValidString(receptor.getDomicilio().getEstado())) );
                deviceP25.append(clieteDireccion2);

                TextPrinter_Zjiang cliteDireccion3 = new TextPrinter_Zjiang();
                // The postal code line stays empty when there is no code, so the "C.P." label is
                // never printed on its own.
                cliteDireccion3.setText((StringManage.getValidString(receptor.getDomicilio().getCodigoPostal()).equals("") ? ""
                        : "C.P. " + StringManage.getValidString(receptor.getDomicilio().getCodigoPostal())));
                deviceP25.append(cliteDireccion3);
            }

            TextPrinter_Zjiang clienterfc = new TextPrinter_Zjiang();
            clienterfc.setText("RFC: "+StringManage.getValidString(receptor.getRfc()));
            deviceP25.append(clienterfc);

            //Concepto en impresión
            TextPrinter_Zjiang marco7 = new TextPrinter_Zjiang();
            marco7.createlineSeparator2();
            deviceP25.append(marco7);
            TextPrinter_Zjiang marco1 = new TextPrinter_Zjiang();
            marco1.createlineSeparator1();
            deviceP25.append(marco1);

            TextPrinter_Zjiang conceptoLabels = new TextPrinter_Zjiang();
            conceptoLabels.setText("U  C.P  CANT ARTICULO    IMPORTE");
            deviceP25.append(conceptoLabels);

            TextPrinter_Zjiang marco8 = new TextPrinter_Zjiang();
            marco8.createlineSeparator3();
            deviceP25.append(marco8);

            TextPrinter_Zjiang conceptoCuerpo0 = new TextPrinter_Zjiang();
            conceptoCuerpo0.setText("");
            deviceP25.append(conceptoCuerpo0);

            // Each concept takes two lines: first the unit and product codes, then quantity,
            // description and amount, matching the header "U  C.P  CANT ARTICULO    IMPORTE".
            for(WSComprobanteFiscalDigital.Conceptos.Concepto concepto : cfdiWS.getConceptos().getConcepto()) {
                TextPrinter_Zjiang conceptoCuerpo1 = new TextPrinter_Zjiang();
                String descripcion = StringManage.getValidString(concepto.getDescripcion()) +
                        " " + StringManage.getValidString(concepto.getNoIdentificacion());
                // The description is forced to 16 characters so the quantity, description and
                // amount line up under the column header printed above.
                descripcion = StringManage.getExactString(descripcion, 16, ' ', 2);
                // String.valueOf turns a null quantity, unit, code or amount into the text "null"
                // instead of failing.
                String cantidad = String.valueOf(concepto.getCantidad());
                String unidad = String.valueOf(concepto.getClaveUnidad());
                String code = String.valueOf(concepto.getClaveProdServ());
                String importe = String.valueOf(concepto.getImporte());

                // Left-pads the quantity with spaces to six characters, so 3.0 becomes "   3.0";
                // values already six or longer are left as they are.
                for(int i = StringManage.getValidString(cantidad).length(); i<6;++i)
                    cantidad = " " + cantidad;

                conceptoCuerpo1.setText(unidad+" "+code);
                deviceP25.append(conceptoCuerpo1);

                TextPrinter_Zjiang conceptoCuerpo2 = new TextPrinter_Zjiang();
                conceptoCuerpo2.setText("  " + cantidad + " " +descripcion+" "+importe);
                deviceP25.append(conceptoCuerpo2);
            }



            TextPrinter_Zjiang marco = new TextPrinter_Zjiang();
            marco.createlineSeparator3();
            deviceP25.append(marco);
            //Totales e impuestos

            TextPrinter_Zjiang espacio = new TextPrinter_Zjiang();
            // The spacer and totals use alignment 50, unlike the centered header block.
            espacio.setAling((byte) 50);
            espacio.setFont_type((byte) 1);
            espacio.setText(" ");
            deviceP25.append(espacio);


            TextPrinter_Zjiang subtotal = new TextPrinter_Zjiang();
            subtotal.setAling((byte) 50);
            subtotal.setFont_type((byte) 0);
            subtotal.setText("SUBTOTAL:  " + cfdiWS.getSubTotal());
            deviceP25.append(subtotal);

            List<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> traslados = new ArrayList<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado>();
            // The whole chain from getImpuestos to the list can be null; the catch treats that as
            // having no transfer taxes and just logs it, so printing goes on with no tax lines.
            try {
                traslados = cfdiWS.getImpuestos().getTraslados().getTraslado();
                for(WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado traslado : traslados) {
                    TextPrinter_Zjiang textimpuestos = new TextPrinter_Zjiang();
                    textimpuestos.setAling((byte) 50);
                    textimpuestos.setFont_type((byte) 0);
                    textimpuestos.setText(traslado.getImpuesto() + " " + traslado.getTasa() + "%:  " + traslado.getImporte());
                    deviceP25.append(textimpuestos);
                }
            }
            catch(Exception ex) {
                Log.d(getClass().getSimpleName(),"La lista de traslados es nula u ocurrio un error al procesarla: " + ex.toString());
            }


            List<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> retenciones = new ArrayList<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion>();
            // Same as the transfers: a missing withholdings section is logged and skipped instead
            // of ending the print.
            try {
                retenciones = cfdiWS.getImpuestos().getRetenciones().getRetencion();
                for(WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion retencion : retenciones) {
                    TextPrinter_Zjiang textretenciones = new TextPrinter_Zjiang();
                    textretenciones.setAling((byte) 50);
                    textretenciones.setFont_type((byte) 0);
                    textretenciones.setText(retencion.getImpuesto() + ":  " + retencion.getImporte());
                    deviceP25.append(textretenciones);
                }
            }
            catch(Exception ex) {
                Log.d(getClass().getSimpleName(),"La lista de retenciones es nula u ocurrio un error al procesarla: " + ex.toString());
            }



            TextPrinter_Zjiang total = new TextPrinter_Zjiang();
            total.setAling((byte) 50);
            total.setFont_type((byte) 0);
            total.setText("TOTAL:  " + cfdiWS.getTotal());
            deviceP25.append(total);





            //Sellos e informacion completementaría
            TextPrinter_Zjiang espacio1 = new TextPrinter_Zjiang();
            // Alignment 48 is used on the lines that start the seal section; the seal and chain
            // lines after them set no alignment.
            espacio1.setAling((byte) 48);
            espacio1.setText(" ");
            deviceP25.append(espacio1);


            TextPrinter_Zjiang sellosat2 = new TextPrinter_Zjiang();
            sellosat2.setAling((byte) 48);
            sellosat2.setText("\n--- SELLO DIGITAL CFDI---");
            deviceP25.append(sellosat2);

            TextPrinter_Zjiang selloCFD = new TextPrinter_Zjiang();
            selloCFD.setText(StringManage.getValidString(tfdWS.getSelloCFD()));
            deviceP25.append(selloCFD);


            TextPrinter_Zjiang tfd = new TextPrinter_Zjiang();
            tfd.setText("\n>>>> Timbre Fiscal Digital <<<<");
            deviceP25.append(tfd);



            TextPrinter_Zjiang certpac = new TextPrinter_Zjiang();
            certpac.setText("Cert. PAC: " + StringManage.getValidString(tfdWS.getNoCertificadoSAT()));
            deviceP25.append(certpac);

            TextPrinter_Zjiang sellosat3 = new TextPrinter_Zjiang();
            sellosat3.setText("--- CADENA ORIGINAL SAT---");
            deviceP25.append(sellosat3);

            TextPrinter_Zjiang cadena = new TextPrinter_Zjiang();
            cadena.setText(StringManage.getValidString(tfdWS.getTimbreFiscalDigitalCadenaOriginal()));
            deviceP25.append(cadena);

            TextPrinter_Zjiang sellosat4 = new TextPrinter_Zjiang();
            sellosat4.setText("--- SELLO DIGITAL SAT---");
            deviceP25.append(sellosat4);

            TextPrinter_Zjiang sat = new TextPrinter_Zjiang();
            sat.setText(StringManage.getValidString(tfdWS.getSelloSAT()));
            deviceP25.append(sat);


            TextPrinter_Zjiang aviso = new TextPrinter_Zjiang();
            aviso.setText("ESTE DOCUMENTO ES UNA REPRESENTACION IMPRESA DE UN CFDI");
            deviceP25.append(aviso);

            // The text body is printed and the queue cleared before the QR is built, so the image
            // goes out as a second, separate print job; clearing here keeps the text from being
            // sent again with it.
            deviceP25.print();
            deviceP25.clearPrinters();

            // Waits five seconds between the two jobs, presumably so the text is not overrun by
            // the image; an interrupt only cuts the wait short and printing continues.
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {}

            //Generando código CBB
            Bitmap codigoQR = null;
            // Any exception while building the QR is only logged, so a bad RFC, total or UUID
            // never stops the method.
            try {
                codigoQR = new QRGenerator(emisor.getRfc(), receptor.getRfc(), cfdiWS.getTotal(), tfdWS.getUUID())
                        .generateQR(128);
            } catch(Exception ex) {
                Log.d(getClass().getSimpleName(), "No se pudo añadir el codigo CBB al comprobante.");
                ex.printStackTrace();
            }


            // A failed or null QR is skipped and the receipt stays without it; the text part has
            // already been printed by this point.
            if(codigoQR != null) {
                //Transformar QR a JPG para impresion
                Log.d("QR","Creando JPG");
                // creaQRImagen must run before printImage, whose bytes are the image that was just
                // created.
                creaQRImagen(codigoQR);

                Log.d("QR","Obteniendo QR-JPG");
                byte[] QRimprimir = printImage();

                Log.d("QR","Append QR");
                GenericPrinter objImagen = new GenericPrinter(QRimprimir);



                deviceP25.append(objImagen);
            }

            Log.d("QR","Imprimiendo QR");
            // This print runs even when no QR was produced, so the second job can be empty; the
            // queue is cleared afterwards either way.
            deviceP25.print();
            Log.d("QR","Liberando recursos");
            deviceP25.clearPrinters();
            Log.d("QR","QR Finalizado");

    	}
    }


    /**
     * Prints the special cash-register cut, listing credit sales per client and cash sales per product
     * for the given date (today when null).
     */
    public void prinCorteCajaEspecial(Date date_corte) {


        // Permissions are read before the printer check, so they are loaded even when the method
        // returns without printing.
        PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion();

        // This returns before anything is appended, so the device buffer is left as it was when
        // the printer is unavailable.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }


        Date hoy = date_corte;

        // A null cut date means the current date and time.
        if (date_corte == null) {
            hoy = new Date();
        }

        DatosSesion sesion = (DatosSesion) this.parent_activity.getApplicationContext();
        WsItemSucursal datosEmpresa = sesion.getDatosEmpresa();
        EmpleadoMovil empleado = new EmpleadoMovilBO(this.parent_activity, sesion.getIdEmpleado()).getEmpleadoMovil();

        TextPrinter_Zjiang print_line;
        TextPrinter_Zjiang print_empresa;


        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator();
        deviceP25.append(print_line);

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 49);
        print_empresa.setFont_type((byte) 0);
        print_empresa.setText("Corte de Caja".toUpperCase());
        deviceP25.append(print_empresa);

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 49);
        print_empresa.setFont_type((byte) 0);
        print_empresa.setText("Especial".toUpperCase());
        deviceP25.append(print_empresa);


        if (sesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            print_empresa = new TextPrinter_Zjiang();
            print_empresa.setAling((byte) 49);
            print_empresa.setFont_type((byte) 0);
            print_empresa.setText(datosEmpresa.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(print_empresa);
        }

        if (sesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            print_empresa = new TextPrinter_Zjiang();
            print_empresa.setAling((byte) 49);
            print_empresa.setFont_type((byte) 0);
            print_empresa.setText(datosEmpresa.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(print_empresa);
        }

        if (sesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            if (!"".equals(datosEmpresa.getContactoCelular())) {
                print_empresa = new TextPrinter_Zjiang();
                print_empresa.setAling((byte) 49);
                print_empresa.setFont_type((byte) 1);
                print_empresa.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
                deviceP25.append(print_empresa);
            }
        }

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 49);
        print_empresa.setText(("Empleado:").toUpperCase());
        deviceP25.append(print_empresa);

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 48);
        String nombre_empleado = "";
        // The seller name is printed only when all three name parts are non-null; otherwise the
        // line shows just "VENDEDOR: ".
        if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
            nombre_empleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
        }
        print_empresa.setText(StringManage.getExactString("VENDEDOR: " + nombre_empleado.toUpperCase() + "\n", 31, ' ', 2));
        deviceP25.append(print_empresa);


        //Fecha
        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 49);
        print_empresa.setText(("Fecha: ".toUpperCase()) + DateManage.dateToHumanReadableString(hoy));
        deviceP25.append(print_empresa);

        //Fecha hora impresion
        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 48);
        print_empresa.setText(("Fecha imp.: ".toUpperCase()) + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");
        deviceP25.append(print_empresa);


        String terminal = StringManage.getValidString("");
        if (!terminal.trim().equals("")) {
            print_empresa = new TextPrinter_Zjiang();
            print_empresa.setAling((byte) 49);
            print_empresa.setText("Terminal [" + "" + "]" + "\n");
            deviceP25.append(print_empresa);
        }

        //SEPARADOR DE VENTAS A CREDITO
        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator2();
        deviceP25.append(print_line);

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 49);
        print_empresa.setText("VENTAS A CREDITO");
        deviceP25.append(print_empresa);


        //SEPARADOR
        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator2();
        deviceP25.append(print_line);

        double granTotalCantidad = 0;
        double granTotalImporte = 0;


        ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(this.parent_activity);
        List<ClienteMovil> listClientes = new ArrayList<>();

        PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(this.parent_activity);
        List<PedidoProductoMovil> listPedidoProductos = new ArrayList<>();

        // Orders not fully paid and not cancelled (status 3)
        String WHEREPP = "id_movil_pedido>0 AND " +
                "saldo_pagado + monto_bonificacion <total" +
                "\tAND id_estatus_pedido!= 3 AND " +
                "fecha_pedido LIKE '" + DateManage.formatDateToSQL(hoy) + " %'";

        int hora_inicio_movil = this.administracion.getHoraInicio();

        // With a start hour above zero, the day match is replaced by a BETWEEN range built only
        // from that hour, so date_corte does not take part in this filter.
        if (hora_inicio_movil > 0) {
            Date fecha_consulta_inicio = getFechaInicio(hora_inicio_movil);
            Date fecha_consulta_hasta = getFechaHasta(hora_inicio_movil);
            WHEREPP = "id_movil_pedido>0 AND " +
                    "saldo_pagado + monto_bonificacion <total" +
                    "\tAND id_estatus_pedido!= 3 AND " +
                    "(fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(fecha_consulta_inicio) + "' AND '" + DateManage.dateToSQLDateTime(fecha_consulta_hasta) + "')";
        }

        try {
            // When the query throws, listClientes stays the empty list created above. The credit
            // section then lists no clients and its grand total prints as zero.
            listClientes = clienteMovilDao.findByDynamicWhere(" id_movil_cliente in ( select id_cliente from pedido_movil where " + WHEREPP + ")", false);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            e.printStackTrace();
        }

        // Each client gets its own block: the name, a table header, one line per product, and a
        // subtotal line.
        for (ClienteMovil cliente : listClientes) {


            print_empresa = new TextPrinter_Zjiang();
            print_empresa.saltoLinea();
            deviceP25.append(print_empresa);


            print_empresa = new TextPrinter_Zjiang();
            print_empresa.setAling((byte) 48);
            String nombre_cliente = "";
            // This setting is read again for every client, so a change made while printing would
            // apply to the clients printed after it.
            int MOSTRAR_RAZON_SOCIAL_CLIENTE_TICKET = this.administracion.getImpresionDatosClienteTk();

            Log.d(":::::-----:::::", "Permiso impresion " + MOSTRAR_RAZON_SOCIAL_CLIENTE_TICKET);

            if (MOSTRAR_RAZON_SOCIAL_CLIENTE_TICKET == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                nombre_cliente = StringManage.getValidString(cliente.getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                nombre_cliente = StringManage.getValidString(cliente.getNombreCliente()) + " " + StringManage.getValidString(cliente.getApellidoPaternoCliente()) + " " + StringManage.getValidString(cliente.getApellidoMaternoCliente());
            }
            // A non-blank commercial name replaces the name chosen above. The client key is added
            // in front afterwards, so it prefixes whichever name is kept.
            if (cliente != null) {
                if (!StringManage.getValidString(cliente.getNombreComercial()).trim().equals("")) {
                    nombre_cliente = StringManage.getValidString(cliente.getNombreComercial());
                }
                if (permisoAplicacionMovil.getMostrarClaveCliente() == 1) {
                    nombre_cliente = StringManage.getValidString(cliente.getClave()) + " " + nombre_cliente;
                }
            }
            print_empresa.setText(StringManage.getExactString("CLIENTE: " + nombre_cliente.toUpperCase(), 30, ' ', 2));
            deviceP25.append(print_empresa);

            print_line = new TextPrinter_Zjiang();
            print_line.createlineSeparator2();
            deviceP25.append(print_line);

            print_empresa = new TextPrinter_Zjiang();
            print_empresa.setText("ARTICULO              IMPORTE");
            deviceP25.append(print_empresa);


            print_line = new TextPrinter_Zjiang();
            print_line.createlineSeparator2();
            deviceP25.append(print_line);

            listPedidoProductos = new ArrayList<>();

            // Rows are grouped per id_server_concepto, so cantidad and subtotal are summed over
            // all of this client's matching orders. The other columns that are not aggregated take
            // their value from one row of each group, as SQLite does for GROUP BY.
            String QUERY = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, " +
                    "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                    "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, " +
                    "cantidad_recompensa, monto_comision_empleado, es_oferta, cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final" +
                    " ,pronto_pago, porcentaje_pronto_pago " +
                    " FROM pedido_producto_movil " +
                    " WHERE id_movil_pedido IN ( " +
                    "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " +
                    WHEREPP +
                    "\t\t\t\tAND id_cliente =  " + cliente.getIdMovilCliente() + ") " +
                    "GROUP BY id_server_concepto";

            try {
                // If this query throws, the client still prints with its header and a total of
                // zero.
                listPedidoProductos = pedidoProductoMovilDao.findByDynamicSelect(QUERY);
            } catch (Exception e) {
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            }


            double granTotalClienteCantidad = 0;
            double granTotalClienteImporte = 0;


            for (PedidoProductoMovil pedidoProductoMovil : listPedidoProductos) {

                print_empresa = new TextPrinter_Zjiang();

                String lineaTabla2CANTIDAD = "";

                // The quantity is padded to 18 characters only when its text is shorter than 8.
                // For example, "2.0" has length 3 and gets 15 spaces. Longer text leaves the
                // quantity column empty on the line.
                int cantidadARestar = StringManage.getValidString(String.valueOf(pedidoProductoMovil.getCantidad())).length();

                if (cantidadARestar < 8) {
                    lineaTabla2CANTIDAD = String.valueOf(pedidoProductoMovil.getCantidad());

                    for (int i = 0; i < (18 - cantidadARestar); i++) {
                        lineaTabla2CANTIDAD += " ";
                    }

                }

                String descripcionCompleta = "";
                if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {

                    ConceptoMovil conceptoMovil = new ConceptoMovilBO(this.parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
                    descripcionCompleta += "" + StringManage.getValidString(conceptoMovil.getClave());
                }

                if (permisoAplicacionMovil.getMostrarDesProducto() == 1) {
                    descripcionCompleta += " " + pedidoProductoMovil.getDescripcion();
                }

                print_empresa.setAling((byte) 50);
                print_empresa.setText(StringManage.getExactString(StringManage.getValidString(descripcionCompleta).toUpperCase(), 32, ' ', 2));
                deviceP25.append(print_empresa);

                print_empresa = new TextPrinter_Zjiang();
                // The amount is placed in an 8-character field after the padded quantity.
                print_empresa.setText(lineaTabla2CANTIDAD + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal())), 8, ' ', 1));
                deviceP25.append(print_empresa);

                // These are the client totals. They are added to the credit grand totals once the
                // client's products are done.
                granTotalClienteCantidad = granTotalClienteCantidad + pedidoProductoMovil.getCantidad();
                granTotalClienteImporte = granTotalClienteImporte + pedidoProductoMovil.getSubtotal();
            }

            granTotalCantidad = granTotalCantidad + granTotalClienteCantidad;
            granTotalImporte = granTotalImporte + granTotalClienteImporte;

            print_line = new TextPrinter_Zjiang();
            print_line.createlineFirma();
            print_line.setAling((byte) 48);
            deviceP25.append(print_line);


            print_empresa = new TextPrinter_Zjiang();
            print_empresa.setAling((byte) 50);
            // The field widths are 14 for the label, 7 for the quantity and 8 for the amount. With
            // the separators and the two trailing spaces, the line is 33 characters long.
            print_empresa.setText(StringManage.getExactString("TOTAL:", 14, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(granTotalClienteCantidad)).trim(), 7, ' ', 2) + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(granTotalClienteImporte)).trim(), 8, ' ', 1) + "  ");
            deviceP25.append(print_empresa);


        }

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.saltoLinea();
        deviceP25.append(print_empresa);

        //SEPARADOR DE TIPO
        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator1();
        deviceP25.append(print_line);

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 50);
        print_empresa.setFont_type((byte) -127);
        // Both credit grand totals sum the client totals, so they cover every client printed in
        // this section.
        print_empresa.setText(StringManage.getExactString("GRAN TOTAL:", 14, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(granTotalCantidad)).trim(), 7, ' ', 2) + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(granTotalImporte)).trim(), 8, ' ', 1) + "  ");
        deviceP25.append(print_empresa);


        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator();
        deviceP25.append(print_line);


        //-------------------------------------------------------------------------------------------------------------------
        //ventas de contado:

        //SEPARADOR DE VENTAS A CONTADO
        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator2();
        deviceP25.append(print_line);

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 49);
        print_empresa.setText("VENTAS DE CONTADO");
        deviceP25.append(print_empresa);

        //SEPARADOR DE TABLA 1
        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator2();
        deviceP25.append(print_line);


        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator2();
        deviceP25.append(print_line);


        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setText("  ARTICULO            IMPORTE");
        print_empresa.setAling((byte) 48);
        deviceP25.append(print_empresa);

        //SEPARADOR

        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator2();
        deviceP25.append(print_line);

        listPedidoProductos = new ArrayList<>();

        // Orders fully paid and not cancelled (status 3)
        String WHEREPPC = "id_movil_pedido>0 " +
                " AND saldo_pagado + monto_bonificacion >=total " +
                "\tAND id_estatus_pedido!= 3 AND " +
                "fecha_pedido LIKE '" + DateManage.formatDateToSQL(hoy) + " %'";

        // The start hour is read again here, so both sections use the same rule to choose between
        // the day match and the hour range.
        hora_inicio_movil = this.administracion.getHoraInicio();

        //cuando la hora de inicio no es cero
        if (hora_inicio_movil > 0) {
            Date fecha_consulta_inicio = getFechaInicio(hora_inicio_movil);
            Date fecha_consulta_hasta = getFechaHasta(hora_inicio_movil);
            WHEREPPC = "id_movil_pedido>0 " +
                    " AND saldo_pagado + monto_bonificacion >=total " +
                    "\tAND id_estatus_pedido!= 3 AND " +
                    "(fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(fecha_consulta_inicio) + "' AND '" + DateManage.dateToSQLDateTime(fecha_consulta_hasta) + "')";
        }


        listPedidoProductos = new ArrayList<>();

        // This works like the per-client query, but it covers all paid orders. It also sums
        // cantidad_oferta for each product.
        String QUERYPC = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, " +
                "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, " +
                "cantidad_recompensa, monto_comision_empleado, es_oferta, " +
                "SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final" +
                " ,pronto_pago, porcentaje_pronto_pago " +
                " FROM pedido_producto_movil " +
                " WHERE id_movil_pedido IN ( " +
                "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " +
                WHEREPPC +
                ") " +
                "GROUP BY id_server_concepto";

        try {
            // When the query fails, the cash section prints only its headers and a grand total of
            // zero.
            listPedidoProductos = pedidoProductoMovilDao.findByDynamicSelect(QUERYPC);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }


        double granTotalContadoCantidad = 0;
        double granTotalContadoImporte = 0;

        for (PedidoProductoMovil pedidoProductoMovil : listPedidoProductos) {

            // totalPiezas counts pieces for this product across the paid orders. Each row adds
            // pieza when it is greater than zero, and cantidad otherwise.
            double totalPiezas = 0;
            ConceptoMovil conceptoMovil = new ConceptoMovilBO(this.parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());

            try {

                // Pieces sold of this product, counting pieces when present and quantity otherwise
                String WHERE = " id_server_concepto = " + pedidoProductoMovil.getIdServerConcepto() + " AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE " + WHEREPPC + ") AND cantidad_peso=0 ";
                List<PedidoProductoMovil> listPPM = pedidoProductoMovilDao.findByDynamicWhere(WHERE);

                for (PedidoProductoMovil ppm : listPPM) {
                    totalPiezas += (ppm.getPieza() > 0) ? ppm.getPieza() : ppm.getCantidad();
                }

            } catch (Exception e) {
            }


            if (conceptoMovil != null) {
                conceptoMovil.getStock();
                conceptoMovil.getMontoComision();
                conceptoMovil.getPorcentajeComision();
            }

            String linea3 = "";

            // The product key is added only when the concept is found and the permission allows
            // it. The description does not depend on the concept.
            if (conceptoMovil != null) {

                if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                    linea3 += "" + StringManage.getValidString(conceptoMovil.getClave());
                }

            }
            // The cash quantity total adds up piece counts, while the credit total adds up
            // SUM(cantidad). The two grand totals can therefore count different units.
            granTotalContadoCantidad += totalPiezas;
            granTotalContadoImporte += pedidoProductoMovil.getSubtotal();

            if (permisoAplicacionMovil.getMostrarDesProducto() == 1) {
                linea3 += " " + StringManage.getValidString(pedidoProductoMovil.getDescripcion());
            }

            print_empresa = new TextPrinter_Zjiang();
            print_empresa.setText(StringManage.getExactString(StringManage.getValidString(linea3).toUpperCase(), 32, ' ', 2));
            deviceP25.append(print_empresa);

            print_empresa = new TextPrinter_Zjiang();
            // This line uses a rounded piece count in a 6-character field and the amount in a
            // 23-character field. The credit lines use 18 and 8 characters instead.
            print_empresa.setText(StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(totalPiezas)), 6, ' ', 1) + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal())), 23, ' ', 1));
            deviceP25.append(print_empresa);

        }


        print_empresa = new TextPrinter_Zjiang();
        print_empresa.saltoLinea();
        deviceP25.append(print_empresa);

        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator();
        deviceP25.append(print_line);

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 50);
        print_empresa.setFont_type((byte) -127);
        print_empresa.setText(StringManage.getExactString("GRAN TOTAL:", 14, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(granTotalContadoCantidad)).trim(), 7, ' ', 2) + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(granTotalContadoImporte)).trim(), 8, ' ', 1) + "  ");
        deviceP25.append(print_empresa);


        //SEPARADOR
        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator();
        deviceP25.append(print_line);

        //-------------------------------------------------------------------------------------------------------------------

        deviceP25.print();
        deviceP25.clearPrinters();
    }

    // Imprime el corte de caja agrupado por cliente y producto
    public void printCorteCajaClienteXProducto(Date fechaSeleccionada)
    {
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisosAplicacion = permisoAplicacionMovilBO.getPermisosAplicacion();

        // The connection is checked before any block is appended, so an inactive printer leaves
        // deviceP25 untouched and only shows a toast.
        if( ! isDeviceConnectionActive())
        {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // A null date falls back to the current day. Every later step uses the final copy, fecha.
        if(fechaSeleccionada == null)
        {
            fechaSeleccionada = new Date();
        }

        final Date fecha = fechaSeleccionada;
        DatosSesion datosSesion = ((DatosSesion)parent_activity.getApplicationContext());
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

        final EmpleadoMovilBO mEmpleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil mEmpleadoMovil = mEmpleadoMovilBO.getEmpleadoMovil();

        TextPrinter_Zjiang sp = new TextPrinter_Zjiang();
        sp.createlineSeparator();
        deviceP25.append(sp);
        // region  Titulo
        TextPrinter_Zjiang titulo = new TextPrinter_Zjiang();
        //region Corte de caja
        titulo.setAling((byte) 0x31); // alineamiento 0x30(izquierda) 0x31(centrado)
        // 0=Pequena 1(mediana) 8(grande)
        titulo.setFont_type((byte) 0);
        titulo.setText("Corte de Caja".toUpperCase());//TODO: pasar como parametro de metodo
        deviceP25.append(titulo);
        //endregion
        //region cliente producto
        titulo = new TextPrinter_Zjiang();
        titulo.setAling((byte) 0x31); // alineamiento 0x30(izquierda) 0x31(centrado)
        // 0=Pequena 1(mediana) 8(grande)
        titulo.setFont_type((byte) 0);
        titulo.setText("Cliente-Producto".toUpperCase());//TODO: pasar como parametro de metodo
        deviceP25.append(titulo);
        //endregion
        // region Datos empresa
        //region razon social
        if ( datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1   ) {
            titulo = new TextPrinter_Zjiang();
            titulo.setAling((byte)0x31); // alineamiento 0x30(izquierda) 0x31(centrado)
            // 0=Pequena 1(mediana) 8(grande)
            titulo.setFont_type((byte)0);
            titulo.setText(datosEmpresa.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(titulo);
        }
        //endregion
        //region nombre comercial
        if ( datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1   ) {
            titulo = new TextPrinter_Zjiang();
            titulo.setAling((byte)0x31); // alineamiento 0x30(izquierda) 0x31(centrado)
            // 0=Pequena 1(mediana) 8(grande)
            titulo.setFont_type((byte)0);
            titulo.setText(datosEmpresa.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(titulo);
        }
        //endregion
        //region Telefono Sucursal
        if (  (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 ) &&
                !"".equals(datosEmpresa.getContactoCelular())) {

            titulo = new TextPrinter_Zjiang();
            titulo.setAling((byte)0x31); // alineamiento 0x30(izquierda) 0x31(centrado)
            // 0=Pequena 1(mediana) 8(grande)
            titulo.setFont_type((byte)1);
            titulo.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase()+ "\n");
            deviceP25.append(titulo);
        }
        //endregion
        //endregion
        titulo = new TextPrinter_Zjiang();
        titulo.setAling((byte)0x31);
        titulo.setText("Empleado:".toUpperCase());//TODO: pasar como parametro de metodo
        deviceP25.append(titulo);
        String nombre = "";
        // The seller name stays empty unless the employee record and all three name parts are
        // present. A partial name is never printed.
        if( mEmpleadoMovil != null && mEmpleadoMovil.getNombre() != null && mEmpleadoMovil.getApellidoPaterno() != null && mEmpleadoMovil.getApellidoMaterno() != null )
        {
            nombre = mEmpleadoMovil.getNombre() + " " + mEmpleadoMovil.getApellidoPaterno() + " " + mEmpleadoMovil.getApellidoMaterno();
        }
        titulo = new TextPrinter_Zjiang();
        titulo.setAling((byte) 0x30);
        StringBuilder EMPLEADO = new StringBuilder("VENDEDOR: ").
                append( nombre ).
                append("\n");
        // The seller line is fitted to 31 characters, while the client line uses 30 and the
        // product description uses 32.
        titulo.setText(StringManage.getExactString
                (EMPLEADO.toString().toUpperCase(),31, ' ', 2));//TODO: pasar como parametro de metodo
        deviceP25.append(titulo);
        //region Fecha

        titulo = new TextPrinter_Zjiang();
        titulo.setAling((byte)0x31);
        titulo.setText("Fecha: ".toUpperCase()+
                DateManage.dateToHumanReadableString(fecha));//TODO: pasar como parametro de metodo
        deviceP25.append(titulo);

        //region Fecha impresión
        titulo = new TextPrinter_Zjiang();
        titulo.setAling((byte) 0x30);
        titulo.setText("Fecha imp.: ".toUpperCase()+
                DateManage.dateTimeToHumanReadableString(new Date()) + "\n");
        deviceP25.append(titulo);

        //endregion
        //endregion
        //region Teminal
        final String NOT_DEFINED = "";
        if( ! StringManage.getValidString(NOT_DEFINED).trim().equals(""))
        {
            titulo = new TextPrinter_Zjiang();
            titulo.setAling((byte) 0x31);
            titulo.setText("Terminal [" +
                    NOT_DEFINED +
                    "]\n");
            deviceP25.append(titulo);
        }
        //endregion
        //region Lista de clientes
        //region CABECERA
        ClienteMovilDaoImpl clienteMovilDaoImpl = new ClienteMovilDaoImpl(parent_activity);
        List<ClienteMovil> listaClientes = new ArrayList<ClienteMovil>();
        PedidoProductoMovilDaoImpl pedidoProductoMovilDaoImpl = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> listaPedidoProdMovil = new ArrayList<PedidoProductoMovil>();

        // Default filter: orders with id_movil_pedido above zero and id_estatus_pedido other than
        // 3, whose fecha_pedido starts with the SQL date followed by a space. This matches any
        // time on that day.
        String where = "id_movil_pedido>0 \t" +
                "AND id_estatus_pedido!= 3 " +
                "AND fecha_pedido LIKE '"+ DateManage.formatDateToSQL(fecha)+" %'";
        int horaInicio = administracion.getHoraInicio();

        // When a start hour is configured, the filter becomes a BETWEEN range built from
        // getFechaInicio and getFechaHasta. That range depends only on horaInicio, not on the
        // selected date. The same where string is reused below in the product query, so clients
        // and products always use the same window.
        if (horaInicio > 0) {

            final Date fechaInicio = getFechaInicio(horaInicio);
            final Date fechaHasta = getFechaHasta(horaInicio);

            where = "id_movil_pedido>0 \t" +
                    "AND id_estatus_pedido!= 3 " +
                    "AND (fecha_pedido BETWEEN '"+DateManage.dateToSQLDateTime(fechaInicio)+
                    "' AND '"+DateManage.dateToSQLDateTime(fechaHasta)+"')";
        }

        try {


            // Only clients with at least one matching order are listed. If the query throws,
            // listaClientes stays empty and only the generic client below gets printed.
            listaClientes = clienteMovilDaoImpl.findByDynamicWhere(
                    " id_movil_cliente in ( select id_cliente from pedido_movil where " + where +")", false);


        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            e.printStackTrace();
        }

        //region Clientes
        double cantidadProductos = 0.0D;
        double importeProductos = 0.0D;

        ClienteBO nc = new ClienteBO();
        nc.crearClienteGenerico();
        // The generic client is added after the query results, so it is always the last section,
        // even when no orders match.
        listaClientes.add(nc.getClienteSCT());

        // Each client section is a blank line, the client name, a header framed by separators, one
        // line pair per product, a signature line and the client totals.
        for(ClienteMovil mCliente : listaClientes)
        {
            //region Separador
            sp = new TextPrinter_Zjiang();
            sp.saltoLinea();
            //endregion
            deviceP25.append(sp);

            //region  Nombre del cliente
            TextPrinter_Zjiang cliente = new TextPrinter_Zjiang();
            cliente.setAling((byte) 0x30);// 0x30(left), 0x31(center), 0x32(right)

            String tmpNombreCliente;
            // Manejo de razon social

            int impresionDatosClienteTk = administracion.getImpresionDatosClienteTk();
            Log.d(":::::-----:::::", "Permiso impresion "+impresionDatosClienteTk);
            if(  1 == impresionDatosClienteTk){
                Log.d(":::::-----:::::", "Se imprime la razon social");
                tmpNombreCliente = StringManage.getValidString(mCliente.getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                tmpNombreCliente = StringManage.getValidString(mCliente.getNombreCliente()) + " " +
                        StringManage.getValidString(mCliente.getApellidoPaternoCliente())+" "+
                        StringManage.getValidString(mCliente.getApellidoMaternoCliente());
            }

            if( mCliente != null )
            {
                // Si el cliente tiene nombre comercial, aplica como nombre del cliente en la impresion
                if(! StringManage.getValidString(mCliente.getNombreComercial()).trim().equals("") )
                {
                    tmpNombreCliente = StringManage.getValidString(mCliente.getNombreComercial());
                }

                // Se verifica si la clave del cliente se tiene que mostrar en la impresion
                if(permisosAplicacion.getMostrarClaveCliente()== 1 )
                {
                    String clave = StringManage.getValidString(mCliente.getClave());
                    tmpNombreCliente = clave + " " + tmpNombreCliente;
                }
            }
            StringBuilder stb = new StringBuilder("").append("CLIENTE: ").
                    append(tmpNombreCliente.toUpperCase());
            cliente.setText(StringManage.getExactString
                    (stb.toString(),
                            30, ' ', 2));

            deviceP25.append(cliente);
            //endregion
            //region Separador
            sp = new TextPrinter_Zjiang();
            sp.createlineSeparator2();
            //endregion
            deviceP25.append(sp);
            //region  Producto total
            TextPrinter_Zjiang cantidad_importe = new TextPrinter_Zjiang();
            // The spacing in this header lines up with the quantity padding and the 8-character
            // amount used in the product lines.
            cantidad_importe.setText("ARTICULO              IMPORTE");
            deviceP25.append(cantidad_importe);
            //endregion
            //region Separador
            sp = new TextPrinter_Zjiang();
            sp.createlineSeparator2();
            //endregion
            deviceP25.append(sp);
            //region DETALLES
            listaPedidoProdMovil = new ArrayList<PedidoProductoMovil>();
            try
            {
                // Rows are grouped by id_server_concepto, with cantidad and subtotal summed. The
                // result is one line per product per client, across all of that client's orders in
                // the window. If the query fails, the list stays empty and the client prints with
                // zero totals.
                listaPedidoProdMovil = pedidoProductoMovilDaoImpl.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, " +
                        "nuevo, modificado, descripcion, unidad, identificacion, " +
                        "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                        "SUM(subtotal) as 'subtotal', estatus, " +
                        "cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, " +
                        "is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, cantidad_oferta, " +
                        "cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, " +
                        "afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                        "pronto_pago, porcentaje_pronto_pago " +
                        " FROM pedido_producto_movil " +
                        " WHERE id_movil_pedido IN ( " +
                        "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + where +
                        "\t\t\t\tAND id_cliente =  " + mCliente.getIdMovilCliente() +
                        ") GROUP BY id_server_concepto");
            }
            catch (Exception e)
            {
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            }
            double cantidadProducto = 0.0D;
            double importe = 0.0D;

            for (PedidoProductoMovil pedidoProductoMovil: listaPedidoProdMovil) {
                //region Producto
                TextPrinter_Zjiang tpProductos = new TextPrinter_Zjiang();
                // Cantidad seguida de espacios de relleno
                int tabuladorCantidad = StringManage.getValidString(String.valueOf(pedidoProductoMovil.getCantidad())).length();
                String tabulador = "";
                if(tabuladorCantidad < 8){
                    tabulador = String.valueOf(pedidoProductoMovil.getCantidad());
                    for (int i = 0; i < (18 - tabuladorCantidad); i++) {
                        tabulador += " ";
                    }

                }else{
                    tabulador = "";
                }

                // Se obtiene la descripcion del producto
                String des = "";
                // The product key and the description are each optional. If both options are off,
                // the description line prints blank.
                if(permisosAplicacion.getMostrarClaveProducto() == 1){
                    ConceptoMovilBO productoMovil = new ConceptoMovilBO(parent_activity);
                    des = des + StringManage.getValidString(productoMovil.findByServerConcepto(pedidoProductoMovil.getIdServerConcepto()).getClave());
                }

                if(permisosAplicacion.getMostrarDesProducto() == 1){ des = des +" "+pedidoProductoMovil.getDescripcion(); }

                tpProductos.setAling((byte) 0x32);
                tpProductos.setText(StringManage.getExactString
                        (StringManage.getValidString(des).toUpperCase(), 32, ' ', 2));
                deviceP25.append(tpProductos);

                TextPrinter_Zjiang tpProductos2 = new TextPrinter_Zjiang();
                // Second line of each product: the padded quantity, then the subtotal in Mexican
                // number format, fitted to 8 characters.
                tpProductos2.setText(tabulador + " " + StringManage.getExactString
                        (" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(
                                pedidoProductoMovil.getSubtotal())),
                                8, ' ', 1));

                deviceP25.append(tpProductos2);

                //endregion
                cantidadProducto += pedidoProductoMovil.getCantidad();
                importe += pedidoProductoMovil.getSubtotal();
            }
            // Client totals are added into the grand total only after the product loop finishes.
            cantidadProductos += cantidadProducto;
            importeProductos += importe;
            //endregion
            //region Firma
            TextPrinter_Zjiang textPrinter = new TextPrinter_Zjiang();
            textPrinter.createlineFirma();
            textPrinter.setAling((byte) 0x30);
            deviceP25.append(textPrinter);

            textPrinter = new TextPrinter_Zjiang();
            textPrinter.setAling((byte) 0x32);

            stb = new StringBuilder("").append("TOTAL:");
            // Total line layout: label in 14, a space, quantity in 7, a space, amount in 8, then
            // two spaces, for 33 characters in all. The grand total below uses the same widths so
            // the columns stay aligned.
            textPrinter.setText(StringManage.getExactString
                    (stb.toString(),14, ' ', 1)+" "+
                    StringManage.getExactString
                    (StringManage.getValidString(Converter.doubleToStringFormatMexico(cantidadProducto)).trim(),7, ' ', 2)
                    +" "+StringManage.getExactString
                    (" "+StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)).trim(),8, ' ', 1)
                    +"  "
            );

            deviceP25.append(textPrinter);
            //endregion
        }   //for Clientes
        //endregion
        //endregion
        //region Salto de linea
        sp = new TextPrinter_Zjiang();
        sp.saltoLinea();
        //endregion
        deviceP25.append(sp);
        // region Gran total
        sp = new TextPrinter_Zjiang();
        sp.createlineSeparator1();
        //endregion
        deviceP25.append(sp);

        //region  Total general
        TextPrinter_Zjiang totalGeneral = new TextPrinter_Zjiang();
        totalGeneral.setAling((byte) 0x32);
        // resaltamos el gran total
        totalGeneral.setFont_type((byte) 0x81);

        StringBuilder stb = new StringBuilder("").append("GRAN TOTAL:");


        // Same column layout as each client's TOTAL line, but it carries the sums over all
        // clients.
        totalGeneral.setText(StringManage.getExactString
                (stb.toString(),
                        14, ' ', 1)+" "+
                StringManage.getExactString
                (StringManage.getValidString(Converter.doubleToStringFormatMexico(cantidadProductos)).trim(),7, ' ', 2)
                +" "+StringManage.getExactString
                (" "+StringManage.getValidString(Converter.doubleToStringFormatMexico(importeProductos)).trim(),8, ' ', 1)
                +"  "
        );

        deviceP25.append(totalGeneral);
        //endregion
        //region Separador
        sp = new TextPrinter_Zjiang();
        sp.createlineSeparator();
        //endregion
        deviceP25.append(sp);

        // END CUSTOMER & PRODUCT
        deviceP25.print();
        deviceP25.clearPrinters();
    }

    public void printDetalleComisionProducto( Date fecha ){

        // Without an active printer connection, nothing is queued or printed and the user is only
        // shown a toast.
        if( !this.isDeviceConnectionActive() ){
            Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // With no date given, the report covers today's orders.
        if( fecha == null ){
            fecha = new Date();
        }

        DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
        EmpleadoMovil empleado = new EmpleadoMovilBO( this.parent_activity, datosSesion.getIdEmpleado() ).getEmpleadoMovil();
        PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl( this.parent_activity );
        List<PedidoProductoMovil> listaPedidosProductosMoviles = new ArrayList<PedidoProductoMovil>();

        TextPrinter_Zjiang separador = new TextPrinter_Zjiang();
        separador.createlineSeparator();
        deviceP25.append(separador);

        TextPrinter_Zjiang tituloPrinter = new TextPrinter_Zjiang();
        tituloPrinter.setAling( (byte) 49 );
        tituloPrinter.setFont_type( (byte) 0 );
        tituloPrinter.setText("Detalle Comision Por Producto".toUpperCase());
        deviceP25.append( tituloPrinter );

        if( datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1 ) {
            TextPrinter_Zjiang razonSocialPrinter = new TextPrinter_Zjiang();
            razonSocialPrinter.setAling( (byte) 49 );
            razonSocialPrinter.setFont_type( (byte) 0 );
            razonSocialPrinter.setText( datosEmpresa.getRazonSocial() + "\n" );
            deviceP25.append( razonSocialPrinter );
        }

        if( datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1 ) {
            TextPrinter_Zjiang nombreComercial = new TextPrinter_Zjiang();
            nombreComercial.setAling( (byte) 49 );
            nombreComercial.setFont_type( (byte) 0 );
            nombreComercial.setText(datosEmpresa.getNombreComercial() + "\n");
            deviceP25.append(nombreComercial);
        }

        // The phone line is skipped when the mobile contact is empty, even if showing the branch
        // phone is enabled.
        if( datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals( datosEmpresa.getContactoCelular() ) ) {
            TextPrinter_Zjiang telefonoSucursal = new TextPrinter_Zjiang();
            telefonoSucursal.setAling( (byte) 49 );
            telefonoSucursal.setFont_type( (byte) 1 );
            telefonoSucursal.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
            deviceP25.append(telefonoSucursal);
        }

        TextPrinter_Zjiang textTitleEmpleado = new TextPrinter_Zjiang();
        textTitleEmpleado.setAling( (byte) 49 );
        textTitleEmpleado.setText( "Empleado:".toUpperCase() );
        deviceP25.append( textTitleEmpleado );

        String nombreEmpleado = "";
        if( empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null ){
            nombreEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
        }

        TextPrinter_Zjiang textNombreEmpleado = new TextPrinter_Zjiang();
        textNombreEmpleado.setAling( (byte) 48 );
        // The name stays empty unless the employee and all three name parts are non-null. This
        // avoids printing "null" on the ticket.
        textNombreEmpleado.setText( StringManage.getExactString(nombreEmpleado.toUpperCase() + "\n", 31, ' ', 2) );
        deviceP25.append( textNombreEmpleado );

        TextPrinter_Zjiang textFechaOperacion = new TextPrinter_Zjiang();
        textFechaOperacion.setAling( (byte) 49 );
        textFechaOperacion.setText( "Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fecha) + "\n" );
        deviceP25.append( textFechaOperacion );

        TextPrinter_Zjiang textFechaImpresion = new TextPrinter_Zjiang();
        textFechaImpresion.setAling( (byte) 49 );
        textFechaImpresion.setText( "Fecha imp.: ".toUpperCase() + DateManage.dateToHumanReadableString( new Date() ) + "\n" );
        deviceP25.append( textFechaImpresion );

        //si existe terminal
        if( !StringManage.getValidString("").trim().equals("") ) {
            TextPrinter_Zjiang textoTerminal = new TextPrinter_Zjiang();
            textoTerminal.setAling( (byte) 49 );
            textoTerminal.setText("Terminal [" + "" + "]\n");
            deviceP25.append( textoTerminal );
        }

        separador = new TextPrinter_Zjiang();
        separador.createlineSeparator2();
        deviceP25.append( separador );

        TextPrinter_Zjiang titulos = new TextPrinter_Zjiang();
        titulos.setText( " ARTICULO" );
        titulos.setAling( (byte) 48 );
        deviceP25.append(titulos);

        titulos = new TextPrinter_Zjiang();
        titulos.setText( " " +"VENTA" + "     " + "IMPORTE" + "      " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "      " + "%" + " " );
        titulos.setAling( (byte) 48 );
        deviceP25.append(titulos);

        separador = new TextPrinter_Zjiang();
        separador.createlineSeparator2();
        deviceP25.append( separador );

        double precioCompraProducto = 0.0;
        double cantidadProducto = 0.0;
        double montoComision = 0.0;
        double porcentajeComision = 0.0;
        double subtotal = 0.0;
        double totalMonto = 0.0;
        double totalPorcentaje = 0.0;
        double sumaMontoVentaProducto = 0.0;

        datosSesion.getPorcentajeComisionEmpleado();

        // Orders are matched by the date prefix of fecha_pedido followed by a space, so only that
        // calendar day counts. Orders with status 3 are excluded, and so are orders whose
        // id_movil_pedido is not positive.
        String condicionPedido = "id_movil_pedido>0 " +
                "\tAND id_estatus_pedido!= 3" +
                " AND fecha_pedido LIKE '" + DateManage.formatDateToSQL( fecha ) + " %'";


        try {

            // Rows are grouped by id_server_concepto, so each product prints once for the whole
            // day, with cantidad and subtotal summed over every matching order. The other selected
            // columns come from an arbitrary row of each group.
            String strQuery = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, monto_comision_empleado, is_devolucion, condicion_devolucion, cantidad_recompensa, cantidad_a_entregar, es_oferta, cantidad_oferta, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago"+
                    " "+
                    " FROM pedido_producto_movil" +
                    " "+
                    " WHERE id_movil_pedido IN ( " +
                    "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + condicionPedido + ") GROUP BY id_server_concepto";

            // If the query fails, the list stays empty, so the ticket still prints its header and
            // totals of zero.
            listaPedidosProductosMoviles = pedidoProductoMovilDao.findByDynamicSelect( strQuery );

        } catch ( Exception ex ) {
            Log.v( Datasource.class.getSimpleName(), "Error al consultar: " + ex.toString() );
        }

        ConceptoMovil concepto = null;

        for( PedidoProductoMovil pedidoProductoMovil : listaPedidosProductosMoviles ) {

            concepto = new ConceptoMovilBO(this.parent_activity).findByServerConcepto( pedidoProductoMovil.getIdServerConcepto() );

            // These values are reset for every row so that one product's commission never carries
            // over to the next product when its concept lookup returns null.
            precioCompraProducto = 0.0;
            cantidadProducto = 0.0;
            montoComision = 0.0;
            porcentajeComision = 0.0;

            // If no concept matches the server id, every commission value stays 0.0. The product
            // is still listed, but it adds nothing to the totals.
            if( concepto != null ) {
                precioCompraProducto = concepto.getPrecioCompra();
                cantidadProducto = pedidoProductoMovil.getCantidad();
                montoComision = concepto.getMontoComision();
                porcentajeComision = concepto.getPorcentajeComision();
            }

            subtotal = pedidoProductoMovil.getSubtotal();

            if( montoComision >= 0 ){
                Log.d("ATENCION", "monto comision, " + pedidoProductoMovil.getDescripcion() + " producto cantidad " + pedidoProductoMovil.getCantidad() + " monto comision " + montoComision);
                // Fixed commission per unit sold: quantity times the concept's fixed amount, e.g.
                // 3 units at 2.50 adds 7.50 to the running sums and to the MONTO total.
                sumaMontoVentaProducto += ( pedidoProductoMovil.getCantidad() * montoComision);
                totalMonto += ( pedidoProductoMovil.getCantidad() * montoComision);
                Log.d("ATENCION", "sumaMontoVentaProdcuto " +sumaMontoVentaProducto );
            }

            if( porcentajeComision >= 0 ){
                Log.d("ATENCION", "porcentaje comision, " + pedidoProductoMovil.getDescripcion() + " producto subtotal " + pedidoProductoMovil.getSubtotal() + " porcentaje comision " + porcentajeComision);
                // Percentage commission is applied to the line's summed subtotal, e.g. a subtotal
                // of 200.00 at 5% adds 10.00 to the PORCENTAJE total. Both commission kinds can
                // apply to the same product, and both always add to sumaMontoVentaProducto.
                sumaMontoVentaProducto += (pedidoProductoMovil.getSubtotal() * (porcentajeComision / 100.0));
                totalPorcentaje += (pedidoProductoMovil.getSubtotal() * (porcentajeComision / 100.0));
                Log.d("ATENCION", "sumaMontoVentaProdcuto " +sumaMontoVentaProducto );
            }

            TextPrinter_Zjiang textoDescripcion = new TextPrinter_Zjiang();
            // The description is padded or cut to exactly 32 characters, so each product takes one
            // full line before its amount row.
            textoDescripcion.setText( StringManage.getExactString( StringManage.getValidString(pedidoProductoMovil.getDescripcion()).toUpperCase(), 32 , ' ', 2 ));
            deviceP25.append( textoDescripcion );

            TextPrinter_Zjiang textoIdentificador = new TextPrinter_Zjiang();
            // The amount row is cut to 32 characters. It holds the quantity in 8, the currency
            // symbol plus the subtotal in 10, then the fixed commission in 8 and the percentage
            // commission in 8. These widths add up to more than 32, so the right-hand columns can
            // be truncated.
            textoIdentificador.setText( StringManage.getExactString( " " + StringManage.getExactString( Converter.doubleToStringFormatMexico(pedidoProductoMovil.getCantidad()), 8 , ' ', 1 ) + StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal()), 10 , ' ', 1 ) + StringManage.getExactString( Converter.doubleToStringFormatMexico( ( pedidoProductoMovil.getCantidad() * montoComision ) ), 8 , ' ', 1 ) + StringManage.getExactString( Converter.doubleToStringFormatMexico( ( pedidoProductoMovil.getSubtotal() * (porcentajeComision/100.0)) ), 8 , ' ', 1 ) + " " , 32 , ' ', 1 ) );
            deviceP25.append( textoIdentificador );

        }

        separador = new TextPrinter_Zjiang();
        separador.createlineSeparator2();
        deviceP25.append( separador );

        titulos = new TextPrinter_Zjiang();
        titulos.setAling( (byte) 50 );
        titulos.setText( StringManage.getExactString( StringManage.getValidString("MONTO:"), 23 , ' ', 1 ) + " " + StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico(totalMonto) ) , 8 , ' ', 1 ) );
        deviceP25.append(titulos);

        titulos = new TextPrinter_Zjiang();
        titulos.setAling( (byte) 50 );
        titulos.setText( StringManage.getExactString( StringManage.getValidString("PORCENTAJE:"), 22 , ' ', 1 ) + " " + StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico(totalPorcentaje) ) , 8 , ' ', 1 ) );
        deviceP25.append(titulos);

        TextPrinter_Zjiang linea = new TextPrinter_Zjiang();
        linea.setText("\n");
        deviceP25.append( linea );

        titulos = new TextPrinter_Zjiang();
        titulos.setAling( (byte) 50 );
        // TOTAL is the sum of the fixed-amount and percentage commissions. For example, MONTO 7.50
        // plus PORCENTAJE 10.00 prints 17.50.
        titulos.setText( StringManage.getExactString( StringManage.getValidString("TOTAL:"), 22 , ' ', 1 ) + " " + StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico(totalMonto + totalPorcentaje) ) , 8 , ' ', 1 ) );
        deviceP25.append(titulos);

        // clearPrinters runs after print. It empties the queued blocks so the next ticket does not
        // reprint this one.
        deviceP25.print();
        deviceP25.clearPrinters();

    }

    /**
     * Prints the general cash-register closing report (corte de caja general) for the given date,
     * or for today when the date is null.
     */
    public void printCorteCajaGeneral(Date fecha) {
        PermisoAplicacionMovilBO permisoAplicacionBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacion = permisoAplicacionBO.getPermisosAplicacion();

        // The method returns before any query or append when the printer is not connected, so
        // nothing is queued for a later print.
        if (isDeviceConnectionActive() == false) {

            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();

            return;
        }

        Date fecha_corte = null;

        // A null date means today, and this date drives every date filter below.
        if (fecha == null) {
            fecha_corte = new Date();
        } else {
            fecha_corte = fecha;
        }

        String where_exclusion_auto = "";

        AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(parent_activity);
        // When set, payments whose console message mentions "excedido" are left out of the payment
        // totals.
        if (administracionMovilDao.getDatosAdministracion().getOmitirAbonosAutocanceladosExcedidos() == 1) {
            where_exclusion_auto = " AND msg_error_consola not like '%excedido%'";
        }

        DatosSesion ds;

        WsItemSucursal empresa;

        // The application context must be DatosSesion, or this cast throws before anything prints.
        ds = (DatosSesion) this.parent_activity.getApplicationContext();
        empresa = ds.getDatosEmpresa();

        EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado());
        EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();

        PedidoProductoMovilDaoImpl pedProdDao = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> lstProductos = new ArrayList<>();
        List<PedidoProductoMovil> lstProductosPeso = new ArrayList<>();

        CobranzaAbonoMovilDaoImpl cobDao = new CobranzaAbonoMovilDaoImpl(parent_activity);

        PedidoMovilDaoImpl pedDao = new PedidoMovilDaoImpl(parent_activity);
        List<PedidoMovil> lstPedMov = new ArrayList<>();

        TextPrinter_Zjiang HeaderLineSeparatorSummary = new TextPrinter_Zjiang();
        HeaderLineSeparatorSummary.createlineSeparator();
        deviceP25.append(HeaderLineSeparatorSummary);

        /***************** TITULO DOCUMENTO **********************/
        TextPrinter_Zjiang headerTitle = new TextPrinter_Zjiang();
        headerTitle.setAling((byte) 49);
        headerTitle.setFont_type((byte) 0);

        String headerTitleStr = new String(
                "Corte de Caja General"
        );

        headerTitle.setText(headerTitleStr.toUpperCase());
        deviceP25.append(headerTitle);

            /*HEADER*/

        if ((ds.getDatosEmpresa().isPrintRazonSocial() == 1)) {
            TextPrinter_Zjiang headerRazonSocial = new TextPrinter_Zjiang();
            headerRazonSocial.setAling((byte) 49);
            headerRazonSocial.setFont_type((byte) 0);
            headerRazonSocial.setText((empresa.getRazonSocial().toUpperCase() + "\n"));
            deviceP25.append(headerRazonSocial);
        }


        if ((ds.getDatosEmpresa().isPrintNombreComercial() == 1)) {
            TextPrinter_Zjiang headerNombreComercial = new TextPrinter_Zjiang();
            headerNombreComercial.setAling((byte) 49);
            headerNombreComercial.setFont_type((byte) 0);
            headerNombreComercial.setText((empresa.getNombreComercial().toUpperCase() + "\n"));
            deviceP25.append(headerNombreComercial);
        }


        // The phone line is skipped when the number is an empty string.
        if ((ds.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) && (!"".equals(empresa.getContactoCelular()))) {
            TextPrinter_Zjiang headerTel = new TextPrinter_Zjiang();
            headerTel.setAling((byte) 49);
            headerTel.setFont_type((byte) 1);
            headerTel.setText((" Tel: " + empresa.getContactoCelular().toUpperCase() + "\n"));
            deviceP25.append(headerTel);
        }


        /*VENDEDOR*/
        TextPrinter_Zjiang headerClient = new TextPrinter_Zjiang();
        headerClient.setAling((byte) 48);

        String headerClientStr = "VENDEDOR: ";
        // The name is added only when all three parts are present. Otherwise the line shows just
        // the label.
        if (empleado != null && (empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null))
            headerClientStr += empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();

        // The seller line is fixed to 31 characters, and the added newline counts toward that
        // width.
        headerClient.setText(StringManage.getExactString(headerClientStr.toUpperCase() + "\n", 31, ' ', 2));
        deviceP25.append(headerClient);

        /*FECHA*/
        TextPrinter_Zjiang headerEmpleado = new TextPrinter_Zjiang();
        headerEmpleado.setAling((byte) 49);
        headerEmpleado.setText(("\nFecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fecha_corte) + "\n"));
        deviceP25.append(headerEmpleado);

        TextPrinter_Zjiang headerTicketDateEmp = new TextPrinter_Zjiang();
        headerTicketDateEmp.setAling((byte) 49);
        headerTicketDateEmp.setText(("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date())));
        deviceP25.append(headerTicketDateEmp);


        if (!StringManage.getValidString("").trim().equals("")) {
            TextPrinter_Zjiang terminalNameC = new TextPrinter_Zjiang();
            terminalNameC.setAling((byte) 49);
            terminalNameC.setText(("Terminal [" + "" + "]\n"));
            deviceP25.append(terminalNameC);
        }

        TextPrinter_Zjiang HeaderLineSeparator4 = new TextPrinter_Zjiang();
        HeaderLineSeparator4.createlineSeparator2();
        deviceP25.append(HeaderLineSeparator4);


        TextPrinter_Zjiang headerConcepto = new TextPrinter_Zjiang();
        headerConcepto.setText("  ARTICULO            IMPORTE");
        headerConcepto.setAling((byte) 48);
        deviceP25.append(headerConcepto);

        TextPrinter_Zjiang HeaderLineSeparator2 = new TextPrinter_Zjiang();
        HeaderLineSeparator2.createlineSeparator2();
        deviceP25.append(HeaderLineSeparator2);


        /********  PRODUCTOS  ***************/

        double subtotal_ventas = 0.0;
        double costo_neto = 0.0;

        /****** COMISION ****/

        //CUALQUIER COMISION DE CONCEPTO TIENE PRIORIDAD (SI LLEVA COMISION POR CONCEPTO SOLO SE OCUPAN ESAS COMISIONES).
        int aplica_comision = new ConceptoMovilDaoImpl(parent_activity).getCountComisiones();

        // si usas configuracion configuracion de comisiones en conceptos , calcular porcentaje es falso
        double porcentaje_comision = ds.getPorcentajeComisionEmpleado();

        double monto_comisiones = 0.00;

        String select_query_productos = "";

        // Status 3 orders never enter any product list. A LIKE on the SQL date followed by a space
        // matches any time on the cut date.
        String where_query_fecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha_corte) + " %'";


        int hora_inicio = administracion.getHoraInicio();

        // When a start hour is configured, every query in this method switches from "same calendar
        // day" to the window from getFechaInicio to getFechaHasta. The product, payment, credit
        // and expense queries must all use the same window, or the totals will not match each
        // other.
        if (hora_inicio > 0) {
            String dateTimeInicio = DateManage.dateToSQLDateTime(getFechaInicio(hora_inicio));
            String dateTimeFin = DateManage.dateToSQLDateTime(getFechaHasta(hora_inicio));

            where_query_fecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '" + dateTimeInicio + "' AND '" + dateTimeFin + "'" + ")";
        }

        // Rows are grouped by server concept, with quantity, subtotal and offer quantity summed.
        // The other columns come from an arbitrary row of each group. This query keeps only items
        // with cantidad_peso = 0; the next query takes the weighed ones.
        select_query_productos = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, " +
                "identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega," +
                " cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta," +
                " cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                "pronto_pago, porcentaje_pronto_pago  " +
                "FROM pedido_producto_movil  WHERE id_movil_pedido IN ( \t" +
                "\tSELECT id_movil_pedido FROM pedido_movil WHERE " +
                where_query_fecha + ") AND cantidad_peso=0 GROUP BY id_server_concepto";


        // If the query fails, the list stays empty and the report still prints without these
        // items.
        try {
            lstProductos = pedProdDao.findByDynamicSelect(select_query_productos);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }


        // This is the same grouping for items sold by weight, with the weight also summed so it
        // can be printed in KG.
        select_query_productos = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, " +
                "identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega," +
                " SUM(cantidad_peso) as 'cantidad_peso', cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta," +
                " cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                "pronto_pago, porcentaje_pronto_pago " +
                " FROM pedido_producto_movil  WHERE id_movil_pedido IN ( \t" +
                "\tSELECT id_movil_pedido FROM pedido_movil WHERE " +
                where_query_fecha + ") AND cantidad_peso>0 GROUP BY id_server_concepto";
        try {
            lstProductosPeso = pedProdDao.findByDynamicSelect(select_query_productos);
        } catch (Exception e) {
            e.printStackTrace();
        }


        double gasto = 0;

        double efectivo = 0.0;
        double tarjeta = 0.0;
        double documento = 0.0;
        double abonos_cancelados = 0.0;

        TextPrinter_Zjiang itemDetail1;
        double cantidad;
        String textSummary1;
        String cantidad1;

        for (PedidoProductoMovil producto : lstProductos) {

            int serverConcepto = producto.getIdServerConcepto();
            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);

            ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());


            try {
                // Quantity for the printed line is recounted from individual rows. A row with
                // pieces counts pieces instead of its quantity, so this figure can differ from the
                // summed cantidad used for cost and commission.
                String where_stock = (" id_server_concepto = " + serverConcepto +
                        " AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE " + where_query_fecha + ") AND cantidad_peso=0 ");
                List<PedidoProductoMovil> lst_indiv_conc = pedProdDao.findByDynamicWhere(where_stock);
                cantidad = 0;
                for (PedidoProductoMovil con_ppm : lst_indiv_conc) {

                    if (con_ppm.getPieza() > 0) {
                        cantidad += con_ppm.getPieza();
                    } else {

                        cantidad += con_ppm.getCantidad();
                    }
                }
            } catch (Exception e) {
                cantidad = 0;
            }


            double stock = 0;
            double precioCompra = 0;
            double montoComision = 0;
            double porcentajeComision = 0;

            String clave = "";

            // Without a matching concept, the item adds nothing to cost and shows no key. Its
            // subtotal is still added to sales.
            if (concepto != null) {
                stock = concepto.getStock();
                precioCompra = concepto.getPrecioCompra();

                // Cost uses the concept's current purchase price times the summed quantity, not a
                // price stored on the order.
                costo_neto = costo_neto + (precioCompra * producto.getCantidad());

                montoComision = concepto.getMontoComision();
                porcentajeComision = concepto.getPorcentajeComision();
                if (permisoAplicacion.getMostrarClaveProducto() == 1) {
                    clave = "" + StringManage.getValidString(concepto.getClave());
                }
            }


            subtotal_ventas += producto.getSubtotal();
            //Se calcula comision
            try {
                // A zero amount still passes this test, so it adds nothing. The catch below keeps
                // a missing concept from stopping the ticket.
                if (montoComision >= 0) {

                    Log.d("ATENCION", "monto comision, " + producto.getDescripcion() + " producto cantidad " + cantidad + " monto comision " + concepto.getMontoComision());
                    // Fixed commission is charged per unit. Example: 4 units at 2.5 each add 10.
                    monto_comisiones = monto_comisiones + producto.getCantidad() * concepto.getMontoComision();
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + monto_comisiones);
                }
                if (porcentajeComision >= 0) {
                    Log.d("ATENCION", "porcentaje comision, " + producto.getDescripcion() + " producto subtotal " + producto.getSubtotal() + " porcentaje comision " + concepto.getPorcentajeComision());
                    // The percentage is applied to the line subtotal. Example: 10 % of 200 adds
                    // 20.
                    monto_comisiones = monto_comisiones + (producto.getSubtotal() * (concepto.getPorcentajeComision() / 100));
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + monto_comisiones);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            if (permisoAplicacion.getMostrarDesProducto() == 1) {
                clave = clave + " " + StringManage.getValidString(producto.getDescripcion());
            }

            itemDetail1 = new TextPrinter_Zjiang();
            textSummary1 = clave;

            // The description line is padded or cut to the 32-character ticket width. The quantity
            // and amount line follows it.
            itemDetail1.setText(StringManage.getExactString(StringManage.getValidString(textSummary1).toUpperCase(), 32, ' ', 2));
            deviceP25.append(itemDetail1);
            itemDetail1 = new TextPrinter_Zjiang();
            cantidad1 = Converter.doubleToStringFormatMexicoRound(cantidad);
            // The quantity takes 6 characters and the amount 23, which with the space makes 30
            // characters.
            textSummary1 = StringManage.getExactString(StringManage.getValidString(cantidad1), 6, ' ', 1) + " " +
                    StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(producto.getSubtotal())), 23, ' ', 1);

            itemDetail1.setText(textSummary1);

            deviceP25.append(itemDetail1);
        }


        for (PedidoProductoMovil producto : lstProductosPeso) {

            /********** PRODUCTOS POR PESO **********************/
            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);

            ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());


            double stock = 0;
            double precioCompra = 0;
            double montoComision = 0;
            double porcentajeComision = 0;

            String clave = "";

            if (concepto != null) {
                stock = concepto.getStock();
                precioCompra = concepto.getPrecioCompra();

                costo_neto = costo_neto + (precioCompra * producto.getCantidad());

                montoComision = concepto.getMontoComision();
                porcentajeComision = concepto.getPorcentajeComision();
                if (permisoAplicacion.getMostrarClaveProducto() == 1) {
                    clave = "" + StringManage.getValidString(concepto.getClave());
                }
            }


            subtotal_ventas += producto.getSubtotal();
            try {
                if (montoComision >= 0) {

                    Log.d("ATENCION", "monto comision, " + producto.getDescripcion() + " producto cantidad " + producto.getCantidad() + " monto comision " + concepto.getMontoComision());
                    monto_comisiones = monto_comisiones + producto.getCantidad() * concepto.getMontoComision();
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + monto_comisiones);
                }
                if (porcentajeComision >= 0) {
                    Log.d("ATENCION", "porcentaje comision, " + producto.getDescripcion() + " producto subtotal " + producto.getSubtotal() + " porcentaje comision " + concepto.getPorcentajeComision());
                    monto_comisiones = monto_comisiones + (producto.getSubtotal() * (concepto.getPorcentajeComision() / 100));
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + monto_comisiones);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (permisoAplicacion.getMostrarDesProducto() == 1) {
                clave = clave + " " + StringManage.getValidString(producto.getDescripcion());
            }

            itemDetail1 = new TextPrinter_Zjiang();
            textSummary1 = clave;

            itemDetail1.setText(StringManage.getExactString(StringManage.getValidString(textSummary1).toUpperCase(), 32, ' ', 2));
            deviceP25.append(itemDetail1);


            itemDetail1 = new TextPrinter_Zjiang();

            // Weighed items print the summed weight with a KG suffix in place of the piece count.
            cantidad1 = Converter.doubleToStringFormatMexicoRound(producto.getCantidadPeso());
            // The widths are 10 + 1 + 19, which keeps the same 30-character row as the piece lines
            // with the longer quantity field.
            textSummary1 = StringManage.getExactString(StringManage.getValidString(cantidad1) + " KG", 10, ' ', 1) + " " +
                    StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(producto.getSubtotal())), 19, ' ', 1);


            itemDetail1.setText(textSummary1);

            deviceP25.append(itemDetail1);

        }

        TextPrinter_Zjiang TESTprint = new TextPrinter_Zjiang();
        TESTprint.setText("\n");
        deviceP25.append(TESTprint);

        TextPrinter_Zjiang headerStockOri = new TextPrinter_Zjiang();
        headerStockOri.setText("INVENTARIO DESPUES DE VENTA");
        headerStockOri.setAling((byte) 48);
        deviceP25.append(headerStockOri);

        TextPrinter_Zjiang HeaderLineSeparator1 = new TextPrinter_Zjiang();
        HeaderLineSeparator1.createlineSeparator1();
        deviceP25.append(HeaderLineSeparator1);

        TextPrinter_Zjiang HeaderLineSeparator2_2 = new TextPrinter_Zjiang();
        HeaderLineSeparator2_2.createlineSeparator2();
        deviceP25.append(HeaderLineSeparator2_2);

        TextPrinter_Zjiang headerStock = new TextPrinter_Zjiang();
        headerStock.setText("  ARTICULO            STOCK     ");
        headerStock.setAling((byte) 48);
        deviceP25.append(headerStock);

        TextPrinter_Zjiang HeaderLineSeparator3 = new TextPrinter_Zjiang();
        HeaderLineSeparator3.createlineSeparator2();
        deviceP25.append(HeaderLineSeparator3);

        // The stock section repeats the same grouped lists. It reads the concept's current stock,
        // so it shows inventory at print time.
        for (PedidoProductoMovil producto : lstProductos) {

            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);

            ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());

            double stock = 0;
            String clave = "";

            if (concepto != null) {
                stock = concepto.getStock();

                if (permisoAplicacion.getMostrarClaveProducto() == 1) {
                    clave = "" + StringManage.getValidString(concepto.getClave());
                }
            }

            if (permisoAplicacion.getMostrarDesProducto() == 1) {
                clave = clave + " " + producto.getDescripcion();
            }

            TextPrinter_Zjiang headerStockProd = new TextPrinter_Zjiang();
            headerStockProd.setText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2));
            headerStockProd.setAling((byte) 48);
            deviceP25.append(headerStockProd);


            TextPrinter_Zjiang headerStockItem = new TextPrinter_Zjiang();

            cantidad1 = Converter.doubleToStringFormatMexicoRound(stock);
            textSummary1 = " " + StringManage.getExactString(StringManage.getValidString(cantidad1), 27, ' ', 1) + "       ";
            headerStockItem.setText(textSummary1);
            deviceP25.append(headerStockItem);

        }


        for (PedidoProductoMovil producto : lstProductosPeso) {

            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);

            ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());

            double stock = 0;
            String clave = "";

            if (concepto != null) {
                // Weighed items show the weight stock, not the unit stock.
                stock = concepto.getPesoStock();
                if (permisoAplicacion.getMostrarClaveProducto() == 1) {
                    clave = "" + StringManage.getValidString(concepto.getClave());
                }
            }

            if (permisoAplicacion.getMostrarDesProducto() == 1) {
                clave = clave + " " + producto.getDescripcion();
            }

            TextPrinter_Zjiang headerStockProd = new TextPrinter_Zjiang();
            headerStockProd.setText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2));
            headerStockProd.setAling((byte) 48);
            deviceP25.append(headerStockProd);


            TextPrinter_Zjiang headerStockItem = new TextPrinter_Zjiang();

            cantidad1 = Converter.doubleToStringFormatMexicoRound(stock);
            textSummary1 = " " + StringManage.getExactString(StringManage.getValidString(cantidad1) + " KG", 27, ' ', 1) + "       ";
            headerStockItem.setText(textSummary1);
            deviceP25.append(headerStockItem);

        }


        /*********************** COBRANZA *******************************/

        List<CobranzaAbonoMovil> lstCobAbon = new ArrayList<>();

        try {
            String select_query_cobranza = "";
            // Payment totals count only payments collected by the logged-in employee. Grouping by
            // method and status gives at most one summed row per pair, which the assignments in
            // the loop below rely on.
            select_query_cobranza = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE fecha_abono LIKE '" + DateManage.formatDateToSQL(fecha_corte) + " %' " + where_exclusion_auto + " AND id_empleado_cobro=" + ds.getIdEmpleado() + " GROUP BY id_cobranza_metodo_pago, id_estatus";

            if (hora_inicio > 0) {
                String dateTimeInicio = DateManage.dateToSQLDateTime(getFechaInicio(hora_inicio));
                String dateTimeFin = DateManage.dateToSQLDateTime(getFechaHasta(hora_inicio));

                select_query_cobranza = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE (fecha_abono BETWEEN '" + dateTimeInicio + "' AND '" + dateTimeFin + "') " + where_exclusion_auto + " AND id_empleado_cobro=" + ds.getIdEmpleado() + " GROUP BY id_cobranza_metodo_pago, id_estatus";

            }

            lstCobAbon = cobDao.findByDynamicSelect(select_query_cobranza);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double devolucion = 0.0;
        efectivo = 0.0;
        tarjeta = 0.0;
        documento = 0.0;

        double ventas_contado = 0.0;

        for (CobranzaAbonoMovil cobranza : lstCobAbon) {
            // Rows come grouped by payment method and status, so each group holds one summed
            // amount. Status 1 is assigned to its method's total, while status 2 from methods 1, 2
            // and 3 all add into one cancelled-payments total.
            if (cobranza.getIdCobranzaMetodoPago() == 1) {
                if (cobranza.getIdEstatus() == 1) {
                    tarjeta = cobranza.getMontoAbono();
                }
                if (cobranza.getIdEstatus() == 2) {
                    abonos_cancelados += cobranza.getMontoAbono();
                }
            }
            if (cobranza.getIdCobranzaMetodoPago() == 2) {
                if (cobranza.getIdEstatus() == 1) {
                    efectivo = cobranza.getMontoAbono();
                }
                if (cobranza.getIdEstatus() == 2) {
                    abonos_cancelados += cobranza.getMontoAbono();
                }
            }
            if (cobranza.getIdCobranzaMetodoPago() == 3) {
                if (cobranza.getIdEstatus() == 1) {
                    documento = cobranza.getMontoAbono();
                }
                if (cobranza.getIdEstatus() == 2) {
                    abonos_cancelados += cobranza.getMontoAbono();
                }
            }
            if (cobranza.getIdCobranzaMetodoPago() == 10) {
                // Method 10 rows of any status are taken as the returned amount, which is later
                // subtracted from credit sales.
                devolucion = cobranza.getMontoAbono();

            }
            // Every method except 10 adds its status-1 amount to ventas_contado. This includes
            // methods such as 7 that have no printed line of their own above.
            if (cobranza.getIdCobranzaMetodoPago() != 10) {
                if ((cobranza.getIdEstatus() == 1)) {
                    ventas_contado += cobranza.getMontoAbono();
                }
            }
        }

        double ventas_credito = 0.0;

        // Orders with nothing paid and no bonus count as credit sales. Example: paid 0 and bonus 0
        // is included; paid 0.01 is not.
        String where_query_credito = " id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha_corte) + " %' ";

        if (hora_inicio > 0) {
            String dateTimeInicio = DateManage.dateToSQLDateTime(getFechaInicio(hora_inicio));
            String dateTimeFin = DateManage.dateToSQLDateTime(getFechaHasta(hora_inicio));

            where_query_credito = " id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND (fecha_pedido BETWEEN '" + dateTimeInicio + "' AND '" + dateTimeFin + "') ";

        }

        lstPedMov = pedDao.findByDynamicWhere(where_query_credito, false);

        for (PedidoMovil pedido : lstPedMov) {
            ventas_credito += pedido.getTotal();

        }

        // The profit figure below uses this total, without the returns subtracted.
        double totalPedidos = ventas_contado + ventas_credito;
        // Example: cash sales 500, credit 300 and returns 50 give 750. The printed TOTAL and GRAN
        // TOTAL come from this value, not from the product subtotals.
        double subtotal = ventas_contado + (ventas_credito - devolucion);

        double total = subtotal;

        // The per-employee session percentage is used only when no product concept has commissions
        // set. Otherwise the per-concept sums built in the product loops are kept. Example: 5 %
        // over 1000 of product subtotals gives 50.
        if (aplica_comision <= 0) {
            monto_comisiones = (porcentaje_comision / 100.0) * subtotal_ventas;
        }
        // Example: orders 1000, cost 600 and commission 50 give a profit of 350.
        double utilidad =
                totalPedidos
                        - costo_neto
                        - monto_comisiones;
        /************************** TEXTPRINT **************************************/

        TextPrinter_Zjiang headerLineSeparator1 = new TextPrinter_Zjiang();
        headerLineSeparator1.createlineSeparator1();
        deviceP25.append(headerLineSeparator1);

        TextPrinter_Zjiang headerLineSeparator2 = new TextPrinter_Zjiang();
        headerLineSeparator2.setText("\n");
        deviceP25.append(headerLineSeparator2);

        TextPrinter_Zjiang itemDetail2 = new TextPrinter_Zjiang();
        itemDetail2.setAling((byte) 50);
        String efectivoStr = "EFECTIVO:";
        String efectivoValueStr = Converter.doubleToStringFormatMexico(efectivo);
        String textSummary2;
        textSummary2 = StringManage.getExactString(StringManage.getValidString(efectivoStr), 23, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(efectivoValueStr), 8, ' ', 1);
        itemDetail2.setText(textSummary2);
        deviceP25.append(itemDetail2);


        TextPrinter_Zjiang itemDetail3 = new TextPrinter_Zjiang();
        itemDetail3.setAling((byte) 50);
        String tarjetaStr = "TARJETA:";
        String tarjetaValueStr = Converter.doubleToStringFormatMexico(tarjeta);
        String textSummary3;
        textSummary3 = StringManage.getExactString(StringManage.getValidString(tarjetaStr), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(tarjetaValueStr), 8, ' ', 1);
        itemDetail3.setText(textSummary3);
        deviceP25.append(itemDetail3);


        TextPrinter_Zjiang itemDetail4 = new TextPrinter_Zjiang();
        itemDetail4.setAling((byte) 50);
        String documentoStr = "DOCUMENTO:";
        String documentoValueStr = Converter.doubleToStringFormatMexico(documento);
        String textSummary4;
        textSummary4 = StringManage.getExactString(StringManage.getValidString(documentoStr), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(documentoValueStr), 8, ' ', 1);
        itemDetail4.setText(textSummary4);
        deviceP25.append(itemDetail4);

        TextPrinter_Zjiang itemDetail5 = new TextPrinter_Zjiang();
        itemDetail5.setAling((byte) 50);
        String creditoStr = "A CREDITO:";
        String creditoValueStr = Converter.doubleToStringFormatMexico(ventas_credito);
        String textSummary5;
        textSummary5 = StringManage.getExactString(StringManage.getValidString(creditoStr), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(creditoValueStr), 8, ' ', 1);
        itemDetail5.setText(textSummary5);
        deviceP25.append(itemDetail5);

        TextPrinter_Zjiang itemDetail6 = new TextPrinter_Zjiang();
        itemDetail6.setAling((byte) 50);
        String abonosCanceladosStr = "ABONOS CANCELADOS: ";
        String abonosCanceladosValueStr = Converter.doubleToStringFormatMexico(abonos_cancelados);
        String textSummary6;
        textSummary6 = StringManage.getExactString(StringManage.getValidString(abonosCanceladosStr), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(abonosCanceladosValueStr), 8, ' ', 1);
        itemDetail6.setText(textSummary6);
        deviceP25.append(itemDetail6);

        TextPrinter_Zjiang itemDetail7 = new TextPrinter_Zjiang();
        itemDetail7.setAling((byte) 50);
        String devueltoStr = "DEVUELTO: -";
        String devueltoValueStr = Converter.doubleToStringFormatMexico(devolucion);
        String textSummary7;
        textSummary7 = StringManage.getExactString(StringManage.getValidString(devueltoStr), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(devueltoValueStr), 8, ' ', 1);
        itemDetail7.setText(textSummary7);
        deviceP25.append(itemDetail7);

        TextPrinter_Zjiang itemDetailJ = new TextPrinter_Zjiang();
        itemDetailJ.setText("\n");
        deviceP25.append(itemDetailJ);

        TextPrinter_Zjiang itemDetail8 = new TextPrinter_Zjiang();
        itemDetail8.setAling((byte) 50);
        String totalStr = "TOTAL:";
        // The currency symbol comes from the application permissions. Both the label and the
        // amount are fixed to 8 characters, so large amounts may be cut.
        String totalValueStr = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexico(total));
        String textSummary8;
        textSummary8 = StringManage.getExactString(StringManage.getValidString(totalStr), 22, ' ', 1) + " " + StringManage.getExactString(totalValueStr, 8, ' ', 1);
        itemDetail8.setText(textSummary8);
        deviceP25.append(itemDetail8);

        TextPrinter_Zjiang itemDetailK = new TextPrinter_Zjiang();
        itemDetailK.setText("\n");
        deviceP25.append(itemDetailK);

        TextPrinter_Zjiang itemDetail9 = new TextPrinter_Zjiang();
        itemDetail9.setAling((byte) 50);

        String comisionStr = "";

        String comisionValueStr = "";

        // When concept commissions apply, only the amount prints. Otherwise the percentage prints
        // together with the amount derived from it.
        if (aplica_comision > 0) {
            comisionStr = "Comision: ";
            comisionValueStr = "   $" + Converter.doubleToStringFormatMexico(monto_comisiones);
        } else {
            comisionStr = "% Comision:";
            comisionValueStr = StringManage.getValidString(Converter.doubleToStringFormatMexico(porcentaje_comision)) + " % => " + "$" + Converter.doubleToStringFormatMexico(monto_comisiones);
        }
        String textSummary9;
        textSummary9 = StringManage.getExactString(StringManage.getValidString(comisionStr), 12, ' ', 1) + " " + StringManage.getExactString(comisionValueStr, 18, ' ', 1);
        itemDetail9.setText(textSummary9);
        deviceP25.append(itemDetail9);

        PermisoAplicacionMovilBO perBo = new PermisoAplicacionMovilBO(parent_activity);

        // Profit prints only when the application permission enables it, but it is always
        // computed.
        if (perBo.getPermisosAplicacion().getUtilidadCorteCaja() == 1) {

            TextPrinter_Zjiang itemDetail_10 = new TextPrinter_Zjiang();
            itemDetail_10.setAling((byte) 50);
            String utilidadStr = "UTILIDAD:";
            String utilidadValueStr = StringManage.getValidString(Converter.doubleToStringFormatMexico(utilidad));
            String textSummary_10;
            textSummary_10 = StringManage.getExactString(StringManage.getValidString(utilidadStr), 22, ' ', 1) + " " + StringManage.getExactString(utilidadValueStr, 8, ' ', 1);
            itemDetail_10.setText(textSummary_10);
            deviceP25.append(itemDetail_10);
        }

        TextPrinter_Zjiang headerLineSeparator3 = new TextPrinter_Zjiang();
        headerLineSeparator3.createlineSeparator();
        deviceP25.append(headerLineSeparator3);

        /*****COBRANZA ********/

        TextPrinter_Zjiang headerCobExt = new TextPrinter_Zjiang();
        headerCobExt.setAling((byte) 48);
        headerCobExt.setText("COBRANZA");
        deviceP25.append(headerCobExt);

        String query_cobro_ajeno_fecha = "";
        double cobranza_total = 0.0;
        // This lists payments made on the cut date for orders dated another day. It filters by
        // calendar day even when a start hour is set, and it does not filter by employee.
        query_cobro_ajeno_fecha = "SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE fecha_pedido NOT LIKE \"" + DateManage.formatDateToSQL(fecha_corte) + "%\" AND fecha_abono LIKE \"" + DateManage.formatDateToSQL(fecha_corte) + "%\"";

        List<CobranzaAbonoMovil> lstCobranzaCruzada = new ArrayList<>();
        lstCobranzaCruzada = cobDao.findByDynamicSelect(query_cobro_ajeno_fecha);
        for (CobranzaAbonoMovil cobranza : lstCobranzaCruzada) {

            String cadena_impresa = "";
            int idMetPago = cobranza.getIdCobranzaMetodoPago();

            // Methods other than 1, 2, 3, 7 and 10 print with a blank label, but their amount
            // still adds to the collections total.
            if (idMetPago == 1) {
                cadena_impresa = "TDC";
            } else {
                if (idMetPago == 2) {
                    cadena_impresa = "EFECTIVO";
                } else {
                    if (idMetPago == 3) {
                        cadena_impresa = "DOCUMENTO";
                    } else {

                        if (idMetPago == 10) {
                            cadena_impresa = "DEVOLUCION";
                        } else {
                            if (idMetPago == 7) {
                                cadena_impresa = "RECOMPENSA";
                            }
                        }
                    }
                }
            }
            cobranza_total = cobranza_total + cobranza.getMontoAbono();


            TextPrinter_Zjiang itemDetail_11 = new TextPrinter_Zjiang();

            String montoStr = "$" + Converter.doubleToStringFormatMexico(cobranza.getMontoAbono());
            String textSummary_11;
            textSummary_11 = StringManage.getExactString(cadena_impresa, 10, ' ', 1) + " " + StringManage.getExactString(" " + StringManage.getValidString(montoStr), 20, ' ', 1);
            itemDetail_11.setText(textSummary_11);
            deviceP25.append(itemDetail_11);
        }

        TextPrinter_Zjiang headerLineSeparator7 = new TextPrinter_Zjiang();
        headerLineSeparator7.createlineSeparator();
        deviceP25.append(headerLineSeparator7);

        /****** GASTOS ***********/

        TextPrinter_Zjiang headerGastos1 = new TextPrinter_Zjiang();
        headerGastos1.setAling((byte) 48);
        headerGastos1.setText("GASTOS");
        deviceP25.append(headerGastos1);

        TextPrinter_Zjiang headerLineSeparator11 = new TextPrinter_Zjiang();
        headerLineSeparator11.createlineSeparator();
        deviceP25.append(headerLineSeparator11);

        TextPrinter_Zjiang headerGastos2 = new TextPrinter_Zjiang();
        headerGastos2.setAling((byte) 48);
        headerGastos2.setText(StringManage.getExactString("CONCEPTO", 15, ' ', 2) + " " + StringManage.getExactString("MONTO", 15, ' ', 1));
        deviceP25.append(headerGastos2);

        TextPrinter_Zjiang headerLineSeparator12 = new TextPrinter_Zjiang();
        headerLineSeparator12.createlineSeparator();
        deviceP25.append(headerLineSeparator12);


        // Only positive, active and validated expenses are counted. On the same-day path, the date
        // may appear anywhere in the field.
        String where_filtro = " monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%" + DateManage.formatDateToSQL(fecha_corte) + "%'";

        if (hora_inicio > 0) {
            String dateTimeInicio = DateManage.dateToSQLDateTime(getFechaInicio(hora_inicio));
            String dateTimeFin = DateManage.dateToSQLDateTime(getFechaHasta(hora_inicio));

            where_filtro = " monto > 0 AND id_estatus=1 AND validacion=1 AND (fecha BETWEEN '" + dateTimeInicio + "' AND '" + dateTimeFin + "'" + ')';

        }

        List<GastoMovil> lst_gastos = new ArrayList<>();

        try {
            lst_gastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(where_filtro);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // With no expenses, only the headers and a zero total print.
        if (lst_gastos.size() > 0) {

            for (GastoMovil con : lst_gastos) {

                gasto += con.getMonto();

                TextPrinter_Zjiang NombreConcepto = new TextPrinter_Zjiang();

                NombreConcepto.setAling((byte) 48);

                String NombreConceptoStr = (new GastoMovilBO(parent_activity).getNombreConceptoById(con.getIdConcepto()));
                String NombreConceptoValueStr =
                        new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + Converter.doubleToStringFormatMexico(con.getMonto());
                String textSummary12;
                textSummary12 = StringManage.getExactString(NombreConceptoStr,
                        15, ' ', 2) + " " + StringManage.getExactString(NombreConceptoValueStr,
                                15, ' ', 1);
                NombreConcepto.setText(textSummary12);
                deviceP25.append(NombreConcepto);

            }

        }

        TextPrinter_Zjiang headerLineSeparator9 = new TextPrinter_Zjiang();
        headerLineSeparator9.createlineSeparator4();
        deviceP25.append(headerLineSeparator9);

        TextPrinter_Zjiang itemDetail13 = new TextPrinter_Zjiang();
        itemDetail13.setAling((byte) 48);
        String totalGastosStr = "TOTAL DE GASTOS";
        String totalGastosValueStr = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(gasto);
        String textSummary13;
        textSummary13 = totalGastosStr + " " + StringManage.getExactString(totalGastosValueStr, 15, ' ', 1);
        itemDetail13.setText(textSummary13);
        deviceP25.append(itemDetail13);

        TextPrinter_Zjiang itemDetail14 = new TextPrinter_Zjiang();
        itemDetail14.setAling((byte) 48);
        String totalEnVentasStr = "TOTAL EN VENTAS";
        // Sales total is TOTAL minus collections on other days' orders, so money collected on
        // those orders is not counted as the day's sales.
        String totalEnVentasValueStr = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(subtotal - cobranza_total);
        String textSummary14;
        textSummary14 = totalEnVentasStr + " " + StringManage.getExactString(totalEnVentasValueStr, 15, ' ', 1);
        itemDetail14.setText(textSummary14);
        deviceP25.append(itemDetail14);

        TextPrinter_Zjiang itemDetail15 = new TextPrinter_Zjiang();
        itemDetail15.setAling((byte) 48);
        String totalCobranzasStr = "TOTAL COBRANZAS";
        String totalCobranzasValueStr = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(cobranza_total);
        String textSummary15;
        textSummary15 = totalCobranzasStr + " " + StringManage.getExactString(totalCobranzasValueStr, 15, ' ', 1);
        itemDetail15.setText(textSummary15);
        deviceP25.append(itemDetail15);


        TextPrinter_Zjiang headerLineSeparator10 = new TextPrinter_Zjiang();
        headerLineSeparator10.createlineSeparator1();
        deviceP25.append(headerLineSeparator10);

        TextPrinter_Zjiang itemDetail17 = new TextPrinter_Zjiang();
        itemDetail17.setAling((byte) 48);
        String granTotalStr = "GRAN TOTAL";
        // The grand total subtracts only expenses from TOTAL. Collections on other days' orders
        // remain inside it.
        String granTotalValueStr = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(subtotal - gasto);
        String textSummary17;
        textSummary17 = granTotalStr + " " + StringManage.getExactString(granTotalValueStr, 15, ' ', 1);
        itemDetail17.setText(textSummary17);
        deviceP25.append(itemDetail17);


        TextPrinter_Zjiang HeaderLineSeparator5 = new TextPrinter_Zjiang();
        HeaderLineSeparator5.createlineSeparator1();
        deviceP25.append(HeaderLineSeparator5);

        /* BLANK LINE */

        TextPrinter_Zjiang TextPrinterEnding = new TextPrinter_Zjiang();
        TextPrinterEnding.setAling((byte) 48);
        TextPrinterEnding.setText("\n");
        deviceP25.append(TextPrinterEnding);

        // print sends everything queued so far. clearPrinters then empties the queue so the next
        // ticket does not repeat this one.
        deviceP25.print();  // Imprime texto
        deviceP25.clearPrinters();
    }

	public void printReporteGranel()
	{
		// Both reports stop here with a short notice when the printer is unreachable, so nothing
		// is queued on the device.
		if (!this.isDeviceConnectionActive())
		{
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		Date fecha= new Date();
		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal datosSucursal= datosSesion.getDatosEmpresa();
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

		List<PedidoProductoMovil> listProductos = new ArrayList<PedidoProductoMovil>();
		PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(parent_activity);
		// Matches orders whose fecha_pedido starts with today's SQL date followed by a space, so
		// only the calendar day of the print is included.
		String whereFecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+DateManage.formatDateToSQL(fecha)+" %'";

		try
		{
			// One row per id_server_concepto, so each product appears once with cantidad, subtotal,
			// cantidad_peso and cantidad_oferta summed over the day's orders; the other columns
			// come from an arbitrary row of the group. Orders with id_estatus_pedido 3 are left out
			// of the sum.
			listProductos = pedidoProductoMovilDao.findByDynamicSelect(
					"SELECT " +
							"id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, " +
							"unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, " +
							"descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, " +
							"SUM(cantidad_peso) as 'cantidad_peso', cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, " +
							"monto_comision_empleado, cantidad_recompensa, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, " +
							"id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, " +
							"costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago " +
							" FROM pedido_producto_movil " +
							" WHERE id_movil_pedido IN ( " +
							"\t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+whereFecha+") " +
							"GROUP BY id_server_concepto");
		}
		catch (Exception e1)
		{
			// On a query failure the report still prints with headers and a zero total, because
			// listProductos keeps its empty list.
			Log.d(Datasource.class.getSimpleName(),"Error al consultar: " + e1.toString());
			e1.printStackTrace();
		}
		double subTotal = 0;

		// ** Empieza a imprimir Texto **

		TextPrinter_Zjiang textPrinter= new TextPrinter_Zjiang();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 0);
		textPrinter.setText("REPORTE A GRANEL");
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 0);
		textPrinter.setText("DEL DiA\n");
		deviceP25.append(textPrinter);


		if( datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1 ){
			textPrinter= new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosSucursal.getRazonSocial().toUpperCase() + "\n");
			deviceP25.append(textPrinter);
		}
		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1 ){
			textPrinter= new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosSucursal.getNombreComercial().toUpperCase() + "\n");
			deviceP25.append(textPrinter);
		}
		// The phone is skipped when the setting is off or when the number is exactly empty; a null
		// number passes this check.
		if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1  && !"".equals(datosSucursal.getContactoCelular())){
			textPrinter= new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 1);
			textPrinter.setText(" Tel: "+datosSucursal.getContactoCelular().toUpperCase() + "\n");
			deviceP25.append(textPrinter);
		}

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("Empleado:".toUpperCase());
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 48);
		// The name prints only when nombre and both surnames are non-null; otherwise only
		// "VENDEDOR: " appears. The text, newline included, is padded or cut to 31 characters.
		textPrinter.setText(StringManage.getExactString("VENDEDOR: " + (((empleadoMovil != null && empleadoMovil.getNombre() != null &&
				empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) ?
				empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "")).toUpperCase() +
				"\n", 31, ' ', 2));
		deviceP25.append(textPrinter);


		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		// Both dates come from the moment of printing; fecha is captured at the start and "Fecha
		// imp." just here, so they differ only by the build time.
		textPrinter.setText(("Fecha: ").toUpperCase() + DateManage.dateToHumanReadableString(fecha)+"\n");
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setText(("Fecha imp.: ").toUpperCase() + DateManage.dateToHumanReadableString(new Date())+"\n");
		deviceP25.append(textPrinter);

		// terminal is always empty here, so the Terminal line never prints.
		String terminal= "";
		terminal = StringManage.getValidString(terminal);
		if (!terminal.trim().equals("")) {
			textPrinter= new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setText("Terminal [" + terminal + "]\n");
			deviceP25.append(textPrinter);
		}

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setText("PRODUCTOS");
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setText("ARTICULO");
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setText("CANTIDAD           TOTAL");
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);

		if( listProductos.size() > 0){
			for (PedidoProductoMovil pedidoProductoMovil : listProductos)
			{
				// The printed TOTAL is the sum of the grouped subtotals, so it equals the day's
				// sum over all included order lines.
				subTotal += pedidoProductoMovil.getSubtotal();

				textPrinter= new TextPrinter_Zjiang();
				textPrinter.setAling((byte) 48);
				textPrinter.setText(StringManage.getExactString(StringManage.getValidString(pedidoProductoMovil.getDescripcion()).toUpperCase(), 22, ' ', 2));
				deviceP25.append(textPrinter);

				textPrinter= new TextPrinter_Zjiang();
				textPrinter.setAling((byte) 48);
				// Weight line: quantity is padded or cut to 12 characters and the amount to 10,
				// and with the space between them this gives 23 characters. The weight is the
				// summed cantidad_peso of the group, not the summed cantidad.
				textPrinter.setText(
						StringManage.getExactString(Converter.doubleToStringFormatMexicoRound
								(pedidoProductoMovil.getCantidadPeso())+ " Kg." , 12, ' ', 2)
								+ " " + StringManage.getExactString("$ " + Converter.doubleToStringFormatMexicoRound(pedidoProductoMovil.getSubtotal()), 10, ' ', 1));
				deviceP25.append(textPrinter);
			}
		}

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.saltoLinea();
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 48);
		// Unlike the per-line amounts, the total uses the non-rounding formatter, so it can show
		// more decimals than the rows above it.
		textPrinter.setText(StringManage.getExactString("TOTAL   $"+Converter.doubleToStringFormatMexico(subTotal), 22, ' ', 2));
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.saltoLinea();
		deviceP25.append(textPrinter);

		// Everything appended so far is sent in one job. clearPrinters afterwards empties the
		// queue so the next report does not reprint these lines.
		deviceP25.print();

		deviceP25.clearPrinters();
	}

	public void printReporteMerma()
	{
		if (!this.isDeviceConnectionActive())
		{
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		Date fecha = new Date();
		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal datosSucursal = datosSesion.getDatosEmpresa();
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		DevolucionMovilDaoImpl devolucionMovilDao = new DevolucionMovilDaoImpl(parent_activity);
		List<DevolucionMovil> listDevoluciones = new ArrayList<DevolucionMovil>();
		List<PedidoProductoMovil> listPedidoProductoMovils = new ArrayList<PedidoProductoMovil>();
		String whereFecha = "id_movil_devolucion>0  AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fecha) + " %'";

		try
		{
			// Only today's returns with a positive no_apto_venta count as waste; the date filter
			// works the same way as in the bulk report.
			listDevoluciones = devolucionMovilDao.findByWhere(whereFecha + " AND no_apto_venta>0 ");
		}
		catch (Exception e1)
		{
			Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e1.toString());
			// On failure the user is told, yet an empty waste report is still printed after the
			// message.
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e1.getMessage(), Toast.LENGTH_LONG).show();
			e1.printStackTrace();
		}

		// ** Empieza a imprimir Texto **

		TextPrinter_Zjiang textPrinter = new TextPrinter_Zjiang();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 0);
		textPrinter.setText("ARTICULOS EN MERMA");
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 0);
		textPrinter.setText("DEL DiA\n");
		deviceP25.append(textPrinter);

		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
		{
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosSucursal.getRazonSocial().toUpperCase() + "\n");
			deviceP25.append(textPrinter);
		}
		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
		{
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosSucursal.getNombreComercial().toUpperCase() + "\n");
			deviceP25.append(textPrinter);
		}
		if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosSucursal.getContactoCelular()))
		{
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 1);
			textPrinter.setText(" Tel: " + datosSucursal.getContactoCelular().toUpperCase() + "\n");
			deviceP25.append(textPrinter);
		}

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("Empleado:".toUpperCase());
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 48);
		textPrinter.setText(StringManage.getExactString("VENDEDOR: " + (((empleadoMovil != null && empleadoMovil.getNombre() != null &&
				empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) ?
				empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "")).toUpperCase() +
				"\n", 31, ' ', 2));
		deviceP25.append(textPrinter);


		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setText(("Fecha: ").toUpperCase() + DateManage.dateToHumanReadableString(fecha) + "\n");
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setText(("Fecha imp.: ").toUpperCase() + DateManage.dateToHumanReadableString(new Date()) + "\n");
		deviceP25.append(textPrinter);

		String terminal = "";
		terminal = StringManage.getValidString(terminal);
		if (!terminal.trim().equals(""))
		{
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setText("Terminal [" + terminal + "]\n");
			deviceP25.append(textPrinter);
		}

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setText("MERMA");
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setText("CONCEPTO        CANTIDAD");
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);

		ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
		// This assignment replaces any DevolucionMovilBO kept from an earlier print.
		devolucionMovilBO = new DevolucionMovilBO(parent_activity);
		for (DevolucionMovil devolucionMovil : listDevoluciones)
		{
			// Each return's idConcepto is looked up as a server concept id; the description read
			// on the next line assumes the lookup finds a product.
			ConceptoMovil producto = conceptoBO.findByServerConcepto(devolucionMovil.getIdConcepto());

			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 48);
			// Row layout: description fits 16 characters, then a space, then the unfit quantity in
			// 6 characters, for 23 characters in total, the same as the column header.
			textPrinter.setText(StringManage.getExactString(StringManage.getValidString(producto.getDescripcion()).toUpperCase(), 16, ' ', 2) + " " +
					StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getNoApto()), 6, ' ', 1));
			deviceP25.append(textPrinter);
		}

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.saltoLinea();
		deviceP25.append(textPrinter);

		deviceP25.print();

		deviceP25.clearPrinters();
	}
	
	/**
	 * Builds one ticket listing a day's returns (tipo 1) and exchanges (tipo 2) and sends it to
	 * the printer in a single job; nothing reaches paper until print() at the end.
	 */
	public void printReporteDevolucionesCambios(Date fecha) {
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity,
					"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// A null date means today; from here on fecha is never null, so the else branch that drops
		// the date filter below is never taken.
		if(fecha == null){
			fecha = new Date();
		}
		DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
		WsItemSucursal dEmpresa = datosSesion.getDatosEmpresa();
		
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		
		DevolucionMovilDaoImpl devolucionDao = new DevolucionMovilDaoImpl(parent_activity);
		List<DevolucionMovil> listDevoluciones = new ArrayList<DevolucionMovil>();
		List<DevolucionMovil> listCambios = new ArrayList<DevolucionMovil>();
		
		String wherestring = "";
		if(fecha != null){
			// Matches every row whose fecha_devolucion text starts with the formatted day followed
			// by a space, so all times on that day are included.
			wherestring = "id_movil_devolucion>0  AND fecha_devolucion LIKE '"+DateManage.formatDateToSQL(fecha)+" %'";
		}else{
			wherestring = "id_movil_devolucion>0 ";
		}
		
		// A failed query only logs and shows a toast; the list stays empty and the ticket still
		// prints with no rows in that section.
		try {
			listDevoluciones = devolucionDao.findByWhere(wherestring+" AND id_tipo_devolucion=1");
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(),
					"Error al consultar Devoluciones: " + e.toString());
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e.getMessage(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
		try {
			listCambios = devolucionDao.findByWhere(wherestring+" AND id_tipo_devolucion=2");
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(),
					"Error al consultar Devoluciones: " + e.toString());
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e.getMessage(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
		//print here
		
		TextPrinter_Zjiang lineSeparatorTop = new TextPrinter_Zjiang();
		// Lines are only queued on deviceP25 here; the order of append calls is the order they
		// come out on paper.
		lineSeparatorTop.createlineSeparator();
		deviceP25.append(lineSeparatorTop);
		
		TextPrinter_Zjiang tpTitulo = new TextPrinter_Zjiang();
		// Alignment is passed as an ASCII digit byte: 49 is '1' and 48 is '0', used for the
		// centered header lines and the left-aligned rows respectively.
		tpTitulo.setAling((byte) 49);
		tpTitulo.setFont_type((byte) 0);
		tpTitulo.setText("DEVOLUCIONES Y CAMBIOS");
		deviceP25.append(tpTitulo);
		
		tpTitulo = new TextPrinter_Zjiang();
		tpTitulo.setAling((byte) 49);
		tpTitulo.setFont_type((byte) 0);
		tpTitulo.setText("DEL DiA\n");
		deviceP25.append(tpTitulo);
		
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			TextPrinter_Zjiang txtRazon = new TextPrinter_Zjiang();
			txtRazon.setAling((byte) 49);
			txtRazon.setFont_type((byte) 0);
			txtRazon.setText(dEmpresa.getRazonSocial().toUpperCase() + "\n");
			deviceP25.append(txtRazon);
		}

		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			TextPrinter_Zjiang txtRazon = new TextPrinter_Zjiang();
			txtRazon.setAling((byte) 49);
			txtRazon.setFont_type((byte) 0);
			txtRazon.setText(dEmpresa.getNombreComercial().toUpperCase() + "\n");
			deviceP25.append(txtRazon);
		}
		
		// The phone line is skipped when the flag is off or the number is exactly empty; a null
		// number with the flag on would fail at toUpperCase.
		if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(dEmpresa.getContactoCelular())) {
			TextPrinter_Zjiang txtTelefono = new TextPrinter_Zjiang();
			txtTelefono.setAling((byte) 49);
			txtTelefono.setFont_type((byte) 1);
			txtTelefono.setText(" Tel: " + dEmpresa.getContactoCelular().toUpperCase() + "\n");
			deviceP25.append(txtTelefono);
		}
		
		//Empleado (vendedor)
		{
			TextPrinter_Zjiang txtEmpleado = new TextPrinter_Zjiang();
			txtEmpleado.setAling((byte) 49);
			txtEmpleado.setText("Empleado:".toUpperCase());
			deviceP25.append(txtEmpleado);
			
			txtEmpleado = new TextPrinter_Zjiang();
			txtEmpleado.setAling((byte) 48);
			// Prints an empty name unless the employee and all three name parts are present, so a
			// partial name never shows "null".
			String nombreEmpleado = "VENDEDOR: "+((empleadoMovil != null && empleadoMovil.getNombre() != null 
					&& empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) 
							? empleadoMovil.getNombre() +" "+ empleadoMovil.getApellidoPaterno() +" "+ empleadoMovil.getApellidoMaterno() : "");
			
			txtEmpleado.setText(StringManage.getExactString(nombreEmpleado.toUpperCase() + "\n", 31, ' ', 2));
			deviceP25.append(txtEmpleado);
		}
		
		//print date and date_print (CUANDO SE IMPRIME)
		{
		TextPrinter_Zjiang txtFecha = new TextPrinter_Zjiang();
		txtFecha.setAling((byte) 49);
		txtFecha.setText("Fecha: ".toUpperCase()
				+ DateManage.dateToHumanReadableString(fecha)+ "\n");
		deviceP25.append(txtFecha);
		
		txtFecha = new TextPrinter_Zjiang();
		txtFecha.setAling((byte) 49);
		txtFecha.setText("Fecha imp.: ".toUpperCase()
				+ DateManage.dateToHumanReadableString(new Date())+ "\n");
		deviceP25.append(txtFecha);
		}
		
		//print terminal info
		{
			// localInfo is always empty here, so the terminal line is never printed.
			String localInfo = "";
			if(!StringManage.getValidString(localInfo).trim().equals("")){
				TextPrinter_Zjiang txtIdLocal = new TextPrinter_Zjiang();
				txtIdLocal.setAling((byte) 49);
				txtIdLocal.setText("Terminal ["+ localInfo +"]\n");
				deviceP25.append(txtIdLocal);			
			}
		}
		
		// Character width of one printed line, used to size the classification line below.
		final int WidthPrinter = 32;
		final char FillCharacter = ' ';
		TextPrinter_Zjiang tpCol = new TextPrinter_Zjiang();
		tpCol.setText("DEVOLUCIONES");
		deviceP25.append(tpCol);
		
		tpCol = new TextPrinter_Zjiang();
		tpCol.createlineSeparator1();
		deviceP25.append(tpCol);
		
		String col1 = "CONCEPTO";
		String col2 = "APTO";
		String col3 = "NO";
		String col4 = "";
		String col5 = "DIF";
		{
			tpCol = new TextPrinter_Zjiang();

			// The currency symbol heads the amount column; the trailing spaces keep "DIF" over the
			// sign column.
			col4 = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +"  ";
			
			tpCol.setText(col1+"      "+col2+"  "+col3+"  "+col4+col5);
			deviceP25.append(tpCol);
		}
		{
			tpCol = new TextPrinter_Zjiang();
			tpCol.createlineSeparator1();
			deviceP25.append(tpCol);
		}
		
		ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
		devolucionMovilBO = new DevolucionMovilBO(parent_activity);
		// Each return prints two lines: concept, apto, no apto, amount and sign, then its
		// classification.
		for(DevolucionMovil dv : listDevoluciones){
			
			String diferencia = "-";
			// Sign legend printed at the end: 1 is in the customer's favor (+), 2 against (-),
			// anything else a tie (=).
			switch ((int)dv.getDiferenciaFavor()){
				case 1: diferencia = "+";
	                break;
				case 2: diferencia = "-";
					break;
				default: diferencia = "=";
				    break;
			}
			
			String clasificacion = devolucionMovilBO.getDescripcionClasificacion(dv);
			ConceptoMovil conceptoDevolucion = conceptoMovilBO.findByServerConcepto(dv.getIdConcepto());
			
			tpCol = new TextPrinter_Zjiang();
			tpCol.setAling((byte) 48);

			// Column widths 13+1+3+1+3+1+7+2 give 31 characters, one under the 32-character line;
			// the description is cut or padded to 13.
			col1 = StringManage.getExactString(StringManage.getValidString(conceptoDevolucion.getDescripcion()).toUpperCase(), 13, FillCharacter, 2);
			
			col2 = Converter.doubleToStringFormatMexicoRound(dv.getApto());
			col2 = StringManage.getExactString(col2, 3, FillCharacter, 1);
			
			col3 = Converter.doubleToStringFormatMexicoRound(dv.getNoApto());
			col3 = StringManage.getExactString(col3, 3, FillCharacter, 1);
			
			col4 = Converter.doubleToStringFormatMexicoRound(dv.getMontoResultant());
			col4 = StringManage.getExactString(col4, 7, FillCharacter, 1);
			
			col5 = StringManage.getExactString(StringManage.getValidString(diferencia), 2, FillCharacter, 1);

			tpCol.setText(col1+" "+col2+" "+col3+" "+col4+col5);
			deviceP25.append(tpCol);
			
			tpCol = new TextPrinter_Zjiang();
			tpCol.setAling((byte) 48);
			
			// Classification line is padded or cut to WidthPrinter-7, i.e. 25 characters.
			clasificacion = StringManage.getExactString(" > "+StringManage.getValidString(clasificacion).toUpperCase(), WidthPrinter-7, FillCharacter, 2);
			
			tpCol.setText(clasificacion);
			deviceP25.append(tpCol);
		}
		//line_separate
		{
			// salto de linea
			tpCol = new TextPrinter_Zjiang();
			tpCol.saltoLinea();
			deviceP25.append(tpCol);
		}
		//cabecera de cambios
		tpCol = new TextPrinter_Zjiang();
		tpCol.setText("CAMBIOS");
		deviceP25.append(tpCol);
		
		{
			// separador de linea media
			tpCol = new TextPrinter_Zjiang();
			tpCol.createlineSeparator1();
			deviceP25.append(tpCol);
		}
		
		col1 = "CONCEPTO";
		col2 = "CANT";
		col5 = "DIF";
		{
			tpCol = new TextPrinter_Zjiang();

			col4 = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +"   ";
			
			tpCol.setText(col1+"      "+col2+"   "+col4+col5);
			deviceP25.append(tpCol);
		}
		{
			tpCol = new TextPrinter_Zjiang();
			tpCol.createlineSeparator1();
			deviceP25.append(tpCol);
		}
		
		// Exchanges without a delivered concept (id 0 or below) are left off the ticket entirely.
		for(DevolucionMovil dvc : listCambios){
			if(dvc.getIdConceptoEntregado() > 0){
				// The returned concept is looked up by its server id, the delivered one by its
				// local mobile id; the two ids come from different key spaces.
				ConceptoMovil conceptoCambio = conceptoMovilBO.findByServerConcepto(dvc.getIdConcepto());
				ConceptoMovil conceptoCambioEntregado = conceptoMovilBO.findByMovilConcepto(dvc.getIdConceptoEntregado());
				
				String diferencia ="";
				switch ((int)dvc.getDiferenciaFavor()){
					case 1: diferencia = "+";
		                break;
					case 2: diferencia = "-";
						break;
					default: diferencia = "=";
					    break;
				}
				
				tpCol = new TextPrinter_Zjiang();
				tpCol.setAling((byte) 48);
				col1 = StringManage.getExactString(StringManage.getValidString(conceptoCambio.getDescripcion()).toUpperCase(), 13, FillCharacter, 2);
				
				// In this section the CANT column shows getApto, while the returned quantity goes
				// on the second line under the delivered concept.
				col2 = Converter.doubleToStringFormatMexicoRound(dvc.getApto());
				col2 = StringManage.getExactString(col2, 3, FillCharacter, 1);
				
				col3 = Converter.doubleToStringFormatMexicoRound(dvc.getMontoResultant());
				col3 = StringManage.getExactString(col3, 7, FillCharacter, 1);
				
				col4 = StringManage.getExactString(StringManage.getValidString(diferencia), 2, FillCharacter, 1);
				// Exchange row widths 13+1+3+1+7+2 give 27 characters, since there is no "no apto"
				// column.
				tpCol.setText(col1+" "+col2+" "+col3+col4);
				deviceP25.append(tpCol);
				
				tpCol = new TextPrinter_Zjiang();
				tpCol.setAling((byte) 48);

				// Delivered concept is indented with "  >" inside the same 13-character width, so
				// it lines up under the CONCEPTO column.
				String concepto_entregado = StringManage.getExactString("  > "+StringManage.getValidString(conceptoCambioEntregado.getDescripcion()).toUpperCase(), 13, FillCharacter, 2);

				String cantDevuelta = Converter.doubleToStringFormatMexicoRound(dvc.getCantidadDevuelta());
				cantDevuelta = StringManage.getExactString(cantDevuelta, 3, FillCharacter, 1);

				tpCol.setText(concepto_entregado+" "+cantDevuelta);
				deviceP25.append(tpCol);
			}
		}
		//line_separate
		{
			// salto de linea
			tpCol = new TextPrinter_Zjiang();
			tpCol.saltoLinea();
			deviceP25.append(tpCol);
		}
		
		{
			// leyenda de diferencias
			tpCol = new TextPrinter_Zjiang();
			String diferencias = "+ : A Favor de Cliente\n";
			diferencias += "- : En Contra de Cliente\n";
			diferencias += "= : En compensacion/empate";
			tpCol.setText(diferencias);
			deviceP25.append(tpCol);
		}
		
		// inicia impresion
		deviceP25.print();
		deviceP25.clearPrinters();
	}


	/**
	 * Imprime el conteo de billetes y monedas con su total.
	 */
	public void printCuentaDinero(double valor1000, double valor500, double valor200,double valor100, double valor50,
			double valor20, double valor20Monedas,double valor10, double valor5, double valor2, double valor1, double valor050,
			double valor020, double valor010){
		if( !isDeviceConnectionActive() ){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}
		// The application context is cast to DatosSesion, so this only works when the app's
		// Application class is DatosSesion; any other type throws ClassCastException here.
		DatosSesion datosUsuarioActual = (DatosSesion) this.parent_activity.getApplicationContext();
		WsItemSucursal datosSucursal = datosUsuarioActual.getDatosEmpresa();
		EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity,datosUsuarioActual.getIdEmpleado()).getEmpleadoMovil();
		TextPrinter_Zjiang textoSeparador = new TextPrinter_Zjiang();
		textoSeparador.createlineSeparator();
        deviceP25.append(textoSeparador);

		TextPrinter_Zjiang textoTitulo = new TextPrinter_Zjiang();
		textoTitulo.setAling((byte) 49);
		textoTitulo.setFont_type((byte) 0);
		textoTitulo.setText("Cuenta dinero".toUpperCase()) ;
        deviceP25.append(textoTitulo);

		// A flag of exactly 1 enables the line; any other value skips it, so the header can shrink
		// to the title alone.
		if( datosUsuarioActual.getDatosEmpresa().isPrintRazonSocial() == 1 ){
			TextPrinter_Zjiang printTexto = new TextPrinter_Zjiang();
			printTexto.setAling( (byte) 49 );
			printTexto.setFont_type((byte) 0);
			printTexto.setText( datosSucursal.getRazonSocial()+ "\n");
            deviceP25.append(printTexto);
		}

		if( datosUsuarioActual.getDatosEmpresa().isPrintNombreComercial() == 1 ){
			TextPrinter_Zjiang printTexto = new TextPrinter_Zjiang();
			printTexto.setAling( (byte) 49 );
			printTexto.setFont_type((byte) 0);
			printTexto.setText( datosSucursal.getNombreComercial()+ "\n");
            deviceP25.append(printTexto);
		}

		// Only the empty string is excluded here; a null phone number passes this check and then
		// fails on toUpperCase().
		if( datosUsuarioActual.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosSucursal.getContactoCelular())){
			TextPrinter_Zjiang printTexto = new TextPrinter_Zjiang();
			printTexto.setAling( (byte) 49 );
			printTexto.setFont_type((byte) 1);
			printTexto.setText( " Tel: " + datosSucursal.getContactoCelular().toUpperCase() + "\n");
            deviceP25.append(printTexto);
		}
		TextPrinter_Zjiang labelEmpleado = new TextPrinter_Zjiang();
		labelEmpleado.setAling((byte) 49);
		labelEmpleado.setText("Empleado:".toUpperCase());
        deviceP25.append(labelEmpleado);

		TextPrinter_Zjiang valorEmpleado = new TextPrinter_Zjiang();
		valorEmpleado.setAling( (byte) 48 );
		String nombreEmpleado = "";
		// The name is printed only when all three parts are present; if any is null the employee
		// line is left blank rather than printing "null".
		if( empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null){
			nombreEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
		}
		// The text is fitted to 31 characters, and the appended newline counts toward that width.
		valorEmpleado.setText( StringManage.getExactString((nombreEmpleado.toUpperCase() + "\n"), 31, ' ', 2));
        deviceP25.append(valorEmpleado);


		TextPrinter_Zjiang labelFechaImpresion = new TextPrinter_Zjiang();
		labelFechaImpresion.setAling( (byte) 49 );
		// This is the moment of printing, not of the count, so reprinting the same count shows a
		// new time.
		labelFechaImpresion.setText( "Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(labelFechaImpresion);

		textoSeparador = new TextPrinter_Zjiang();
		textoSeparador.createlineSeparator();
        deviceP25.append(textoSeparador);


		TextPrinter_Zjiang labelBilletes = new TextPrinter_Zjiang();
		labelBilletes.setAling( (byte) 49 );
		labelBilletes.setText("Billetes");
        deviceP25.append(labelBilletes);

		textoSeparador = new TextPrinter_Zjiang();
		textoSeparador.createlineSeparator();
        deviceP25.append(textoSeparador);

		// Each denomination line prints the unit count as amount divided by face value. For
		// example, 3000 in the 1,000 field prints "1,000 x 3 = $3,000.00". Leading spaces pad
		// shorter face values so the "x" columns line up.
		TextPrinter_Zjiang linea1 = new TextPrinter_Zjiang();
		linea1.setAling( (byte) 49 );
		// The symbol in front of the face value comes from app permissions, while the "= $" part
		// is a fixed dollar sign.
		linea1.setText(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1,000 x " + Converter.doubleToStringFormatMexicoRound(valor1000/1000) + " = $" + Converter.doubleToStringFormatMexico(valor1000));
        deviceP25.append(linea1);

		TextPrinter_Zjiang  linea2 = new TextPrinter_Zjiang();
		linea2.setAling( (byte) 49 );
		linea2.setText("  " +  new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "500 x " + Converter.doubleToStringFormatMexicoRound(valor500/500) + " = $" + Converter.doubleToStringFormatMexico(valor500));
        deviceP25.append(linea2);

		TextPrinter_Zjiang  linea3 = new TextPrinter_Zjiang();
		linea3.setAling( (byte) 49 );
		linea3.setText("  " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "200 x " + Converter.doubleToStringFormatMexicoRound(valor200/200) + " = $" + Converter.doubleToStringFormatMexico(valor200));
        deviceP25.append(linea3);

		TextPrinter_Zjiang  linea4 = new TextPrinter_Zjiang();
		linea4.setAling( (byte) 49 );
		linea4.setText("  " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "100 x " + Converter.doubleToStringFormatMexicoRound(valor100/100)  + " = $" + Converter.doubleToStringFormatMexico(valor100));
        deviceP25.append(linea4);

		TextPrinter_Zjiang  linea5 = new TextPrinter_Zjiang();
		linea5.setAling( (byte) 49 );
		linea5.setText("   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "50 x " + Converter.doubleToStringFormatMexicoRound(valor50/50) + " = $" + Converter.doubleToStringFormatMexico(valor50));
        deviceP25.append(linea5);

		TextPrinter_Zjiang  linea6 = new TextPrinter_Zjiang();
		linea6.setAling( (byte) 49 );
		linea6.setText("   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(valor20/20) + " = $" + Converter.doubleToStringFormatMexico(valor20));
        deviceP25.append(linea6);

		textoSeparador = new TextPrinter_Zjiang();
		textoSeparador.createlineSeparator();
        deviceP25.append(textoSeparador);


		TextPrinter_Zjiang labelMonedas = new TextPrinter_Zjiang();
		labelMonedas.setAling( (byte) 49 );
		labelMonedas.setText("Monedas");
        deviceP25.append(labelMonedas);

		textoSeparador = new TextPrinter_Zjiang();
		textoSeparador.createlineSeparator();
        deviceP25.append(textoSeparador);

		// Twenty-peso coins are a separate argument from twenty-peso bills, so both can be counted
		// and added to the total on their own.
		TextPrinter_Zjiang  linea7 = new TextPrinter_Zjiang();
		linea7.setAling( (byte) 49 );
		linea7.setText("   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(valor20Monedas/20)  + " = $" + Converter.doubleToStringFormatMexico(valor20Monedas));
        deviceP25.append(linea7);

		TextPrinter_Zjiang  linea8 = new TextPrinter_Zjiang();
		linea8.setAling( (byte) 49 );
		linea8.setText("   " +  new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +  "10 x " + Converter.doubleToStringFormatMexicoRound(valor10/10) + " = $" + Converter.doubleToStringFormatMexico(valor10));
        deviceP25.append(linea8);

		TextPrinter_Zjiang  linea9 = new TextPrinter_Zjiang();
		linea9.setAling( (byte) 49 );
		linea9.setText("    " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "5 x " + Converter.doubleToStringFormatMexicoRound(valor5/5) + " = $" + Converter.doubleToStringFormatMexico(valor5));
        deviceP25.append(linea9);

		TextPrinter_Zjiang  linea10 = new TextPrinter_Zjiang();
		linea10.setAling( (byte) 49 );
		linea10.setText("    " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "2 x " + Converter.doubleToStringFormatMexicoRound(valor2/2) + " = $" + Converter.doubleToStringFormatMexico(valor2));
        deviceP25.append(linea10);

		TextPrinter_Zjiang  linea11 = new TextPrinter_Zjiang();
		linea11.setAling( (byte) 49 );
		// The face value is 1, so the amount itself is the count and no division is needed.
		linea11.setText("    " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1 x " + Converter.doubleToStringFormatMexicoRound(valor1) + " = $" + Converter.doubleToStringFormatMexico(valor1));
        deviceP25.append(linea11);

		TextPrinter_Zjiang  linea12 = new TextPrinter_Zjiang();
		linea12.setAling( (byte) 49 );
		// Fractional face values are divided as doubles. For example, 1.5 / 0.5 gives 3, but
		// binary rounding can leave results like 2.9999…, so the count is formatted with the
		// rounding variant.
		linea12.setText(" " +  new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.50 x " + Converter.doubleToStringFormatMexicoRound(valor050/0.5) + " = $" + Converter.doubleToStringFormatMexico(valor050));
        deviceP25.append(linea12);

		TextPrinter_Zjiang  linea13 = new TextPrinter_Zjiang();
		linea13.setAling( (byte) 49 );
		linea13.setText(" " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.20 x " + Converter.doubleToStringFormatMexicoRound(valor020/0.2) + " = $" + Converter.doubleToStringFormatMexico(valor020));
        deviceP25.append(linea13);

		TextPrinter_Zjiang  linea14 = new TextPrinter_Zjiang();
		linea14.setAling( (byte) 49 );
		linea14.setText(" " +  new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.10 x " + Converter.doubleToStringFormatMexicoRound(valor010/0.1) + " = $" + Converter.doubleToStringFormatMexico(valor010));
        deviceP25.append(linea14);

		textoSeparador = new TextPrinter_Zjiang();
		textoSeparador.createlineSeparator();
        deviceP25.append(textoSeparador);

		TextPrinter_Zjiang  linea15 = new TextPrinter_Zjiang();
		linea15.setAling( (byte) 49 );
		// The total is the sum of the amounts passed in, not of the rounded counts times face
		// value, so a typed amount that isn't a multiple of its denomination still adds in full.
		double total = valor1000 + valor500 + valor200 + valor100 + valor50 + valor20 + valor20Monedas + valor10 + valor5 + valor2 + valor1 + valor050 + valor020 + valor010;
		linea15.setText("Total: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total));
        deviceP25.append(linea15);

        // imprimir
		deviceP25.print();
        // Clearing the queue after printing keeps these blocks from being printed again with the
        // next receipt on the same device.
        deviceP25.clearPrinters();

	}

	/**
	 * Prints a delivery receipt for the given delivery id. Unlike printCuentaDinero, it does not
	 * check the printer connection first.
	 */
	public void printEntregaMercancia( int idTkEntregaMercancia ){
		DatosSesion datosUsuarioActual = (DatosSesion) this.parent_activity.getApplicationContext();
		WsItemSucursal datosSucursal = datosUsuarioActual.getDatosEmpresa();

		TextPrinter_Zjiang textoSeparador = new TextPrinter_Zjiang();
		textoSeparador.createlineSeparator();
        deviceP25.append(textoSeparador);

		TextPrinter_Zjiang textoSeparador1 = new TextPrinter_Zjiang();
		textoSeparador1.setAling( (byte) 49 );
		textoSeparador1.setText("*********************");
        deviceP25.append(textoSeparador1);

		if( datosUsuarioActual.getDatosEmpresa().isPrintRazonSocial() == 1 ){
			TextPrinter_Zjiang printTexto = new TextPrinter_Zjiang();
			printTexto.setAling( (byte) 49 );
			printTexto.setFont_type((byte) 0);
			printTexto.setText( datosSucursal.getRazonSocial()+ "\n");
            deviceP25.append(printTexto);
		}

		if( datosUsuarioActual.getDatosEmpresa().isPrintNombreComercial() == 1 ){
			TextPrinter_Zjiang printTexto = new TextPrinter_Zjiang();
			printTexto.setAling( (byte) 49 );
			printTexto.setFont_type((byte) 0);
			printTexto.setText( datosSucursal.getNombreComercial()+ "\n");
            deviceP25.append(printTexto);
		}

		if( datosUsuarioActual.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosSucursal.getContactoCelular())){
			TextPrinter_Zjiang printTexto = new TextPrinter_Zjiang();
			printTexto.setAling( (byte) 49 );
			printTexto.setFont_type((byte) 1);
			printTexto.setText( " Tel: " + datosSucursal.getContactoCelular().toUpperCase() + "\n");
            deviceP25.append(printTexto);
		}


		TextPrinter_Zjiang textoSeparador2 = new TextPrinter_Zjiang();
		textoSeparador2.setAling( (byte) 49 );
		textoSeparador2.setText("*********************");
        deviceP25.append(textoSeparador2);

		TextPrinter_Zjiang textoTitulo = new TextPrinter_Zjiang();
		textoTitulo.setAling((byte) 49);
		textoTitulo.setFont_type((byte) 0);
		textoTitulo.setText("Comprobante entrega\n".toUpperCase()) ;
        deviceP25.append(textoTitulo);

		textoSeparador2 = new TextPrinter_Zjiang();
		textoSeparador2.setAling( (byte) 49 );
		textoSeparador2.setText("*********************");
        deviceP25.append(textoSeparador2);

		TextPrinter_Zjiang linea4 = new TextPrinter_Zjiang();
		linea4.setAling( (byte) 48 );
		// The employee is looked up only to print the seller's name. A missing employee or any
		// null name part prints "VENDEDOR: " with nothing after it.
		EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity,datosUsuarioActual.getIdEmpleado()).getEmpleadoMovil();
		String nombreEmpleado = "";
		if( empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null){
			nombreEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
		}
		linea4.setText(StringManage.getExactString(("VENDEDOR: " + nombreEmpleado.toUpperCase() + "\n"), 31, ' ', 2));
		deviceP25.append(linea4);

		TkEntregaMercanciaMovilDaoImpl entregaMercancia = new TkEntregaMercanciaMovilDaoImpl(this.getParent_activity());
		TkEntregaMercanciaMovil enrega = entregaMercancia.findByPrimaryKey(idTkEntregaMercancia);
		// When no delivery has this id, only the header and seller are printed and then sent; no
		// client, date or item lines appear.
		if( enrega != null ){
			PedidoMovilBO objPedidoBO = new PedidoMovilBO(this.getParent_activity(),enrega.getIdPedido());
			// The order's client id is read without a null check on getPedidoMovil(), so the
			// delivery must point to an order that exists.
			ClienteMovilBO objClienteBO = new ClienteMovilBO(this.getParent_activity(), objPedidoBO.getPedidoMovil().getIdCliente());

			TextPrinter_Zjiang linea5 = new TextPrinter_Zjiang();
			linea5.setAling( (byte) 48 );
			linea5.setText("CLIENTE: " + objClienteBO.getNombreRazonSocialCompuesto());
			deviceP25.append(linea5);

			// The trade name line is added only when the client record loaded; the composite name
			// above prints either way.
			if( objClienteBO.getClienteMovil() != null ){
				TextPrinter_Zjiang linea5Bis = new TextPrinter_Zjiang();
				linea5Bis.setAling( (byte) 48 );
				linea5Bis.setText(StringManage.getValidString(objClienteBO.getClienteMovil().getNombreComercial()));
				deviceP25.append(linea5Bis);
			}

			TextPrinter_Zjiang linea6 = new TextPrinter_Zjiang();
			linea6.setAling( (byte) 48 );
			linea6.setText("ENTREGADO: " + DateManage.dateTimeToHumanReadableString(enrega.getFechaHrEntrega()));
			deviceP25.append(linea6);

			textoSeparador2 = new TextPrinter_Zjiang();
			textoSeparador2.setAling( (byte) 49 );
			textoSeparador2.setText("*********************");
			deviceP25.append(textoSeparador2);

			TextPrinter_Zjiang linea7 = new TextPrinter_Zjiang();
			linea7.setAling( (byte) 49 );
			// This heading matches the item rows below: an 8-character quantity, a space, then a
			// 24-character description, 33 characters in all.
			linea7.setText("CANT          ARTICULO");
			deviceP25.append(linea7);

			textoSeparador2 = new TextPrinter_Zjiang();
			textoSeparador2.setAling( (byte) 49 );
			textoSeparador2.setText("*********************");
			deviceP25.append(textoSeparador2);

			TkDetalleEntregaMovilDaoImpl detalleMercancia = new TkDetalleEntregaMovilDaoImpl(this.getParent_activity());
			// The details are fetched by the same id as the delivery header. An empty list prints
			// the item headings with no rows between the separators.
			List<TkDetalleEntregaMovil> detalles = detalleMercancia.getDetalleByEntrega(idTkEntregaMercancia);
			for( TkDetalleEntregaMovil item : detalles ){
				TextPrinter_Zjiang lineaProducto = new TextPrinter_Zjiang();
				lineaProducto.setAling( (byte) 49 );
				// Quantities and descriptions are cut or padded to a fixed width, so long
				// descriptions are shortened to 24 characters and never wrap.
				lineaProducto.setText(StringManage.getExactString(Converter.doubleToStringFormatMexico(item.getCantidad()), 8, ' ', 2 ) + " " + StringManage.getExactString(item.getDescripcion(), 24, ' ', 2));
				deviceP25.append(lineaProducto);
			}

			textoSeparador2 = new TextPrinter_Zjiang();
			textoSeparador2.setAling( (byte) 49 );
			textoSeparador2.setText("*********************");
			deviceP25.append(textoSeparador2);

		}

		// Realizando la impresion.
            deviceP25.print();
            deviceP25.clearPrinters();
	}

    /**
     * Prints the approved expenses from pfecha through the current time, grouped by concept,
     * followed by the total amount.
     */
    public void printReporteGastos(int idconcepto, Date pfecha){

        TextPrinter_Zjiang title =  new TextPrinter_Zjiang();
        title.createlineSeparator();
        deviceP25.append(title);

        TextPrinter_Zjiang TXT =  new TextPrinter_Zjiang();
        TXT.setAling((byte) 49);
        TXT.setText("Reporte de egresos aprobados".toUpperCase());
        deviceP25.append(TXT);

        // The application context is expected to be a DatosSesion; the cast fails otherwise.
        DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
        datosSesion.getDatosEmpresa();

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity,datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        // If the employee or any name part is null, the whole name is left empty rather than
        // printing "null".
        String nombre = empleadoMovil==null||empleadoMovil.getNombre()==null||empleadoMovil.getApellidoPaterno()==null||empleadoMovil.getApellidoMaterno()==null ? "" : empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();

        TextPrinter_Zjiang TXT_u =  new TextPrinter_Zjiang();
        TXT_u.setAling((byte) 49);
        // The name is fitted to 31 characters, the width used for other single-line fields on this
        // ticket.
        nombre = StringManage.getExactString(nombre.toUpperCase()+"\n",31,' ',2);
        TXT_u.setText("VENDEDOR:\n"+nombre);

        deviceP25.append(TXT_u);

        // Del dd/mm/yyyy al dd/mm/yyyyy
        TextPrinter_Zjiang P_rangoFechas =  new TextPrinter_Zjiang();
        P_rangoFechas.setAling((byte) 49);
        P_rangoFechas.setText("Del "+ DateManage.dateToHumanReadableString(pfecha)+" Al "+ DateManage.dateToHumanReadableString(new Date()));
        deviceP25.append(P_rangoFechas);

        //Fecha de impresion
        TextPrinter_Zjiang fechaImp =  new TextPrinter_Zjiang();
        fechaImp.setAling((byte) 49);
        fechaImp.setText("FECHA IMP.: "+DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(fechaImp);

        TextPrinter_Zjiang linea =  new TextPrinter_Zjiang();
        linea.createlineSeparator();
        deviceP25.append(linea);

        //Fecha/hora        Monto
        TextPrinter_Zjiang R_titulo =  new TextPrinter_Zjiang();
        R_titulo.setAling((byte) 49);
        R_titulo.setText("   FECHA/HORA         MONTO     ");
        deviceP25.append(R_titulo);

        TextPrinter_Zjiang linea2 =  new TextPrinter_Zjiang();
        linea2.createlineSeparator();
        deviceP25.append(linea2);

        // The total sums every record that passes the date filter, before grouping, so it can
        // exceed the sum of the printed detail lines.
        double total = 0;
        List<GastoMovil> registros = new ArrayList<GastoMovil>();
        //buscar registros
        if(idconcepto>0){
            // The concept id is an int, so it is concatenated into the where clause as digits
            // only.
            String listaNoSub=" validacion=1 AND id_estatus=1 AND id_concepto_gasto="+idconcepto;
            registros = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(listaNoSub);
        }else {
            String listaNoSub=" validacion=1 AND id_estatus=1";
            registros = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(listaNoSub);
        }

        List<GastoMovil> listapara = new ArrayList<GastoMovil>();
        // The filter keeps a record when its calendar day (dd/MM/yyyy) equals that of pfecha, or
        // when its full timestamp is after pfecha; records earlier the same day still pass through
        // the day match. Records dated after today are not excluded, although the header prints
        // "Al" today.
        for(GastoMovil gasto : registros){
            // The formatter compares only day, month and year, ignoring the time part of both
            // dates.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            String       T_today = formatter.format(new Date());
            String  T_pfecha     = formatter.format(pfecha);
            Log.d(":::::::::::::::::::::","Valores, fecha: "+T_pfecha+"Hoy "+T_today);
            // getFecha() must not be null here, because format and after both dereference it.
            String T_fecha    = formatter.format(gasto.getFecha());
            if(T_fecha.equals(T_pfecha)){
                Log.d("::::::","fechas iguales, entra aqui");
                listapara.add(gasto);
                total += gasto.getMonto();
            }else{
                if(gasto.getFecha().after(pfecha) )
                {
                    Log.d("::::::","la fecha es posterior, entra aqui");
                    listapara.add(gasto);
                    total += gasto.getMonto();
                }
            }
        }

        // flagfind decides whether a concept heading is printed at all, so a concept with no
        // matching records produces no empty section.
        boolean flagfind = false;
        if(listapara.size()>0) {
            if (idconcepto > 0) {
                for (GastoMovil gasto : listapara) {
                    if(gasto.getIdConcepto()==idconcepto){
                        flagfind = true;
                        break;
                    }
                }
                if(flagfind){
                    TextPrinter_Zjiang concepto =  new TextPrinter_Zjiang();
                    concepto.setAling((byte) 49);
                    concepto.setText("________________________________");
                    deviceP25.append(concepto);

                    String T_concepto = new GastoMovilBO(parent_activity).getNombreConceptoById(idconcepto);
                    TextPrinter_Zjiang concepto2 =  new TextPrinter_Zjiang();
                    concepto2.setAling((byte) 49);
                    concepto2.setText(T_concepto);
                    deviceP25.append(concepto2);

                    // When filtering by a single concept, the query already returns only that
                    // concept, so every record in listapara is printed under its heading.
                    for (GastoMovil gasto : listapara) {
                        TextPrinter_Zjiang T_registros = new TextPrinter_Zjiang();
                        T_registros.setAling((byte) 49);
                        // Each detail line is a 16-character date, a space and a 16-character
                        // amount, 33 characters in all.
                        String fechaP = StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gasto.getFecha()) ,16, ' ', 1);
                        String ValorP = " ";
                        ValorP += new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(gasto.getMonto());
                        ValorP = StringManage.getExactString(ValorP,16, ' ', 2);
                        T_registros.setText(fechaP+" "+ValorP);
                        deviceP25.append(T_registros);

                        TextPrinter_Zjiang comentario =  new TextPrinter_Zjiang();
                        comentario.setAling((byte) 49);
                        // Accents are removed from the comment before it is printed.
                        String S_comentario = multilineString(StringManage.quitarAcentos(gasto.getComentario()),0);
                        comentario.setText(S_comentario);
                        deviceP25.append(comentario);

                        TextPrinter_Zjiang Fin =  new TextPrinter_Zjiang();
                        Fin.setAling((byte) 49);
                        Fin.setText("---");
                        deviceP25.append(Fin);

                    }
                }
            } else {
                // With no concept filter, only concept ids 1 through 6 are grouped and printed;
                // records with any other id are still added to the total but get no detail line.
                for (int a = 1; a <= 6; a++) {
                    flagfind = false;
                    for (GastoMovil gasto : listapara) {
                        if(gasto.getIdConcepto()==a){
                            flagfind = true;
                            break;
                        }
                    }
                    if(flagfind) {
                        TextPrinter_Zjiang concepto = new TextPrinter_Zjiang();
                        concepto.setAling((byte) 49);
                        concepto.setText("________________________________");
                        deviceP25.append(concepto);

                        String T_concepto = new GastoMovilBO(parent_activity).getNombreConceptoById(a);
                        TextPrinter_Zjiang concepto2 = new TextPrinter_Zjiang();
                        concepto2.setAling((byte) 49);
                        concepto2.setText(T_concepto);
                        deviceP25.append(concepto2);

                        for (GastoMovil gasto : listapara) {
                            if (gasto.getIdConcepto() == a) {
                                TextPrinter_Zjiang T_registros = new TextPrinter_Zjiang();
                                T_registros.setAling((byte) 49);
                                String fechaP = StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gasto.getFecha()) ,16, ' ', 1);
                                String ValorP = " ";
                                ValorP += new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(gasto.getMonto());
                                ValorP = StringManage.getExactString(ValorP,16, ' ', 2);
                                T_registros.setText(fechaP+" "+ValorP);
                                deviceP25.append(T_registros);

                                TextPrinter_Zjiang comentario =  new TextPrinter_Zjiang();
                                comentario.setAling((byte) 49);
                                String S_comentario = multilineString(StringManage.quitarAcentos(gasto.getComentario()),0);
                                comentario.setText(S_comentario);
                                deviceP25.append(comentario);

                                TextPrinter_Zjiang Fin =  new TextPrinter_Zjiang();
                                Fin.setAling((byte) 49);
                                Fin.setText("---");
                                deviceP25.append(Fin);

                            }
                        }
                    }
                }
            }
        }

        TextPrinter_Zjiang cierre =  new TextPrinter_Zjiang();
        cierre.createlineSeparator();
        deviceP25.append(cierre);

        TextPrinter_Zjiang T_total =  new TextPrinter_Zjiang();
        T_total.setAling((byte) 49);
        String T_total1= "Total: ";
        T_total1 += new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(total);
        T_total.setText(T_total1);
        deviceP25.append(T_total);

        TextPrinter_Zjiang cierre2 =  new TextPrinter_Zjiang();
        cierre2.createlineSeparator();
        deviceP25.append(cierre2);

        // Everything appended is sent in one print call, and the queue is cleared afterwards so
        // the next ticket does not reprint these lines.
        deviceP25.print();
        deviceP25.clearPrinters();

    }

    /**
     * Prints a self-service inventory receipt with the company header, seller, dates and each item
     * with its quantity.
     */
    public void printreciboAutoinv(AutoinventarioMovil autoinventarioMovil){

        DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

        TextPrinter_Zjiang title =  new TextPrinter_Zjiang();
        title.createlineSeparator();
        deviceP25.append(title);

        TextPrinter_Zjiang H_asterisco =  new TextPrinter_Zjiang();
        H_asterisco.setAling((byte) 49);
        H_asterisco.setText("*********************");
        deviceP25.append(H_asterisco);

        // Each optional header line is printed only when its company flag equals 1.
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial()==1) {

                TextPrinter_Zjiang RSocial = new TextPrinter_Zjiang();
                RSocial.setAling((byte) 49);
                RSocial.setFont_type((byte) 0);
                RSocial.setText(datosEmpresa.getRazonSocial() + "\n");
                deviceP25.append(RSocial);
        }

        if( datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){

            TextPrinter_Zjiang NComercial =  new TextPrinter_Zjiang();
            NComercial.setAling((byte) 49);
            NComercial.setFont_type((byte) 0);
            NComercial.setText(datosEmpresa.getNombreComercial() + "\n");
            deviceP25.append(NComercial);
        }

        if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 ){
            // The phone line is skipped when the number is an empty string; a null number passes
            // this check and fails at toUpperCase.
            if(!"".equals(datosEmpresa.getContactoCelular())) {
                TextPrinter_Zjiang Telefono =  new TextPrinter_Zjiang();
                Telefono.setAling((byte) 49);
                Telefono.setFont_type((byte) 1);
                Telefono.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
                deviceP25.append(Telefono);
            }
        }

        TextPrinter_Zjiang H_asterisco1 =  new TextPrinter_Zjiang();
        H_asterisco1.setAling((byte) 49);
        H_asterisco1.setText("*********************");
        deviceP25.append(H_asterisco1);

        TextPrinter_Zjiang Titulo =  new TextPrinter_Zjiang();
        Titulo.setAling((byte) 49);
        Titulo.setFont_type((byte) 0);
        Titulo.setText("AUTOSERVICIO INVENTARIO\n".toUpperCase());
        deviceP25.append(Titulo);

        TextPrinter_Zjiang H_asterisco2 =  new TextPrinter_Zjiang();
        H_asterisco2.setAling((byte) 49);
        H_asterisco2.setText("*********************");
        deviceP25.append(H_asterisco2);

        TextPrinter_Zjiang nomVendedor =  new TextPrinter_Zjiang();
        nomVendedor.setAling((byte) 48);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity,datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        String nombre = empleadoMovil==null||empleadoMovil.getNombre()==null||empleadoMovil.getApellidoPaterno()==null||empleadoMovil.getApellidoMaterno()==null ? "" : empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
        nombre = StringManage.getExactString("VENDEDOR: "+nombre.toUpperCase()+"\n",31,' ',2);
        nomVendedor.setText(nombre);
        deviceP25.append(nomVendedor);

        TextPrinter_Zjiang S_fecha =  new TextPrinter_Zjiang();
        S_fecha.setAling((byte) 48);
        String Str_fecha = DateManage.dateTimeToHumanReadableString(autoinventarioMovil.getFechaHora());
        Str_fecha = StringManage.getExactString("Fecha: "+Str_fecha+"\n",31,' ',2);
        S_fecha.setText(Str_fecha);
        deviceP25.append(S_fecha);

        TextPrinter_Zjiang S_fechaimp =  new TextPrinter_Zjiang();
        S_fechaimp.setAling((byte) 48);
        String Str_fechaimp = DateManage.dateTimeToHumanReadableString(new Date());
        Str_fechaimp = StringManage.getExactString("Fecha imp.: "+Str_fechaimp+"\n",31,' ',2);
        S_fechaimp.setText(Str_fechaimp);
        deviceP25.append(S_fechaimp);

        autoinventarioMovil.getTipoMovimiento();

        TextPrinter_Zjiang H_asterisco3 =  new TextPrinter_Zjiang();
        H_asterisco3.setAling((byte) 49);
        H_asterisco3.setText("*********************");
        deviceP25.append(H_asterisco3);

        TextPrinter_Zjiang T_articulo =  new TextPrinter_Zjiang();
        T_articulo.setAling((byte) 49);
        T_articulo.setText("Articulo          Cantidad");
        deviceP25.append(T_articulo);

        TextPrinter_Zjiang T2_asterisco =  new TextPrinter_Zjiang();
        T2_asterisco.setAling((byte) 49);
        T2_asterisco.setText("*********************\n");
        deviceP25.append(T2_asterisco);

        //buscar conceptos y articulos en (autoinventario_conceptos)
        List<AutoinventarioConceptosMovil> listaAutoinv = new ArrayList<AutoinventarioConceptosMovil>();
        // A failure while loading or printing items is only logged, so the closing line is still
        // appended and the receipt prints with whatever items were added before the failure.
        try {
            AutoinventarioConceptosMovilDaoImpl autoinventarioConceptosMovilDao =new AutoinventarioConceptosMovilDaoImpl(parent_activity);
            listaAutoinv = autoinventarioConceptosMovilDao.findByDynamicWhere(" id_movil_autoinventario="+autoinventarioMovil.getIdAutoinventario());
            if(listaAutoinv.size()>0){
                for(AutoinventarioConceptosMovil autoinventarioConcepto: listaAutoinv){
                    String art = StringManage.getValidString(autoinventarioConcepto.getDescriocion());
                    // imp tracks the end index of the last printed piece, so after the loop it
                    // equals (length / 30) * 30 and marks where the remainder starts.
                    int i =0,u=art.length()%30,imp=0;

                    // Splits the description into 30-character pieces; for a 75-character text
                    // this prints art[0..30), art[30..60), then the remainder art[60..75) below,
                    // since u is 75 % 30 = 15.
                    for(;i<(art.length()/30);i++){
                        imp=imp+30;
                        TextPrinter_Zjiang art_texto =  new TextPrinter_Zjiang();
                        String art_print= art.substring(i*30,imp);
                        art_texto.setText(StringManage.getExactString(art_print+"",32,' ',2));
                        deviceP25.append(art_texto);
                    }
                    // u is the leftover after the full pieces; when the length is an exact
                    // multiple of 30, or the text is empty, no extra line is printed.
                    if(u>0){
                        TextPrinter_Zjiang art_texto =  new TextPrinter_Zjiang();
                        String art_print= art.substring(imp,u+imp);
                        art_texto.setText(StringManage.getExactString(art_print+"",32,' ',2));
                        deviceP25.append(art_texto);
                    }

                    String cant = Converter.doubleToStringFormatMexico(autoinventarioConcepto.getCantidad());
                    TextPrinter_Zjiang cant_texto =  new TextPrinter_Zjiang();
                    cant_texto.setAling((byte) 48);
                    // The quantity is padded to 26 characters with the justification given by mode
                    // 1, placing it under the "Cantidad" header.
                    cant = StringManage.getExactString(""+cant,26,' ',1);
                    cant_texto.setText(cant+"\n");
                    deviceP25.append(cant_texto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextPrinter_Zjiang afin =  new TextPrinter_Zjiang();
        afin.setAling((byte) 49);
        afin.setText("\n*********************\n\n");
        deviceP25.append(afin);


        // Printing and clearing run even when no items were found, producing a receipt with only
        // the header and footer.
        deviceP25.print();
        deviceP25.clearPrinters();

    }

    public void printComprobanteClienteCobranza(ClienteCobranzaMovil clienteCobranzaMovil) {


        // This check must come before any use of clienteCobranzaMovil, because the body calls its
        // getters without further null checks.
        if (clienteCobranzaMovil == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // This cast assumes the application context is a DatosSesion. Any other Application
        // subclass makes it throw ClassCastException.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal itemSucursal = datosSesion.getDatosEmpresa();

        // Each segment is printed in the order it is appended to deviceP25, so the order of the
        // blocks below is the layout of the receipt.
        TextPrinter_Zjiang debugByteText = new TextPrinter_Zjiang();
        debugByteText.createlineSeparator();
        deviceP25.append(debugByteText);

        TextPrinter_Zjiang headerLine = new TextPrinter_Zjiang();
        headerLine.setAling((byte)0x31);

        headerLine.setText("*********************");
        deviceP25.append(headerLine);

        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
            TextPrinter_Zjiang headerPrinter = new TextPrinter_Zjiang();
            headerPrinter.setAling((byte)0x31);
            headerPrinter.setFont_type((byte)0x00);

            headerPrinter.setText(itemSucursal.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(headerPrinter);
        }

        if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
            TextPrinter_Zjiang empresaPrinter = new TextPrinter_Zjiang();
            empresaPrinter.setAling((byte)0x31);
            empresaPrinter.setFont_type((byte)0x00);
            empresaPrinter.setText(itemSucursal.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(empresaPrinter);
        }

        // Phone of the company
        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(itemSucursal.getContactoCelular())) {
            TextPrinter_Zjiang phoneCompanyPrinter = new TextPrinter_Zjiang();
            phoneCompanyPrinter.setAling((byte)0x31);
            phoneCompanyPrinter.setFont_type((byte)0x01);
            phoneCompanyPrinter.setText( " Tel: " + itemSucursal.getContactoCelular().toUpperCase() + "\n" );
            deviceP25.append(phoneCompanyPrinter);
        }



        //Address

        TextPrinter_Zjiang ticketTitle2 = new TextPrinter_Zjiang();
        // SETEO DE LINEA
        ticketTitle2.setAling((byte)0x31);
        ticketTitle2.setText("*********************");
        deviceP25.append(ticketTitle2);

        TextPrinter_Zjiang direccion = new TextPrinter_Zjiang();
        direccion.setAling((byte)0x31);
        direccion.setText("" + getDireccionCompuesta(itemSucursal.getUbicacionFiscal()));
        deviceP25.append(direccion);

        TextPrinter_Zjiang ticketTitle1 = new TextPrinter_Zjiang();
        // SETEO DE LINEA
        ticketTitle1.setAling((byte)0x31);
        ticketTitle1.setFont_type((byte)0x00);
        // 10: devolucion de efectivo
        if( clienteCobranzaMovil.getIdMetodoDePago() != 10){
            ticketTitle1.setText( "Comprobante de Cliente cobranza".toUpperCase() );
        }else{
            ticketTitle1.setText( "DEVOLUCION DE EFECTIVO".toUpperCase());
        }
        deviceP25.append(ticketTitle1);

        TextPrinter_Zjiang sepLineListCompany = new TextPrinter_Zjiang();
        sepLineListCompany.createlineSeparator1();
        deviceP25.append(sepLineListCompany);

        //datos de cliente
        /* Cliente */
        TextPrinter_Zjiang clientPrinter = new TextPrinter_Zjiang();
        String nombre = "";
        clientPrinter.setAling((byte)0x31);


        // A server id of zero or less means the payment has no synced client, so a generic client
        // is built instead of being looked up locally.
        if( clienteCobranzaMovil.getIdClienteServer()<=0){

            ClienteBO clienteBO = new ClienteBO();
            clienteBO.crearClienteGenerico();


            clienteMovilBO = new ClienteMovilBO(parent_activity);
            clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());
        }else{
            ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(parent_activity);
            ClienteMovil clienteMovil = clienteMovilDao.findByServerKey(clienteCobranzaMovil.getIdClienteServer());
            clienteMovilBO = new ClienteMovilBO(parent_activity, clienteMovil.getIdMovilCliente());
        }

        /**Impresion de razon social en ticket, dependiendo del permiso*/
        int permiso = administracion.getImpresionDatosClienteTk();
        Log.d(":::::-------:::::", "Permiso impresion "+permiso );
        if (permiso == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            nombre = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            nombre = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }
        clientPrinter.setText(("CLIENTE: " + nombre).toUpperCase());
        deviceP25.append(clientPrinter);

        if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
            TextPrinter_Zjiang clientenombreComercialPrinter = new TextPrinter_Zjiang();
            clientenombreComercialPrinter.setAling((byte) 0x31);
            clientenombreComercialPrinter.setText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            deviceP25.append(clientenombreComercialPrinter);
        }

        TextPrinter_Zjiang dataPrinter = new TextPrinter_Zjiang();
        // SETEO DE LINEA
        dataPrinter.setAling((byte)0x31);
        dataPrinter.setText("\nTerminal [".toUpperCase() + "]\n");
        deviceP25.append(dataPrinter);

        TextPrinter_Zjiang dataPrinter2 = new TextPrinter_Zjiang();
        // SETEO DE LINEA
        dataPrinter2.setAling((byte)0x05);
        dataPrinter2.setFont_type((byte)0x80);
        // copyReceipt selects the label that tells the customer copy apart from the original.
        String copiado = (copyReceipt)?"COPIA CLIENTE":"ORIGINAL";
        copiado+= "\n";
        dataPrinter2.setText(copiado);
        deviceP25.append(dataPrinter2);

        TextPrinter_Zjiang sellerPrinter = new TextPrinter_Zjiang();
        sellerPrinter.setAling((byte)0x30);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        // The seller name is printed only when the employee and all three name parts are non-null.
        // Otherwise only the "VENDEDOR:" label appears.
        String sellerName = ( empleadoMovil != null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null) ? empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "";
        sellerPrinter.setText( StringManage.getExactString(( "VENDEDOR: " + sellerName).toUpperCase() + "\n", 31, ' ', 2) );

        deviceP25.append(sellerPrinter);

        TextPrinter_Zjiang dateTime = new TextPrinter_Zjiang();
        dateTime.setAling((byte)0x30);

        // If the payment has no collection date, the current time is used, so this line then
        // matches the print-time line below.
        String str = StringManage.getExactString("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(clienteCobranzaMovil.getFechaCobro()!=null ? clienteCobranzaMovil.getFechaCobro() : new Date() ).toUpperCase(), 30, ' ', 2);

        dateTime.setText( str + "" );
        deviceP25.append(dateTime);

        TextPrinter_Zjiang currentDateTime = new TextPrinter_Zjiang();
        currentDateTime.setAling((byte)0x30);
        currentDateTime.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) );
        deviceP25.append(currentDateTime);



        TextPrinter_Zjiang folioPedidoPrinter = new TextPrinter_Zjiang();
        folioPedidoPrinter.setAling((byte)0x30);
        folioPedidoPrinter.setText( ("Folio Movil: ").toUpperCase() + clienteCobranzaMovil.getFolioCobranza() );
        deviceP25.append(folioPedidoPrinter);

        //Inicia datos de cuenta
        TextPrinter_Zjiang accountDetailPrinter = new TextPrinter_Zjiang();
        accountDetailPrinter.setFont_type((byte)0x81);
        accountDetailPrinter.setAling((byte)0x30);
        accountDetailPrinter.setText( ("\nMetodo Pago: ").toUpperCase() );
        deviceP25.append(accountDetailPrinter);

        // Only ids 1, 2, 3, 4 and 10 are handled. The null guard here can never be false, because
        // null was already rejected at the top of the method.
        switch (clienteCobranzaMovil != null ? clienteCobranzaMovil.getIdMetodoDePago() : 0) {
            case 2:
                TextPrinter_Zjiang cashPrinter = new TextPrinter_Zjiang();
                cashPrinter.setAling((byte)0x30);
                cashPrinter.setText( VentaBO.METODO_PAGO_EFECTIVO_STR );
                deviceP25.append(cashPrinter);
                break;

            case 4:
                TextPrinter_Zjiang creditPrinter = new TextPrinter_Zjiang();
                creditPrinter.setAling((byte)0x30);
                creditPrinter.setText( VentaBO.METODO_PAGO_CREDITO_STR );
                deviceP25.append(creditPrinter);
                break;
            case 10:
                TextPrinter_Zjiang printer = new TextPrinter_Zjiang();
                printer.setAling((byte) 0X30);
                printer.setText(VentaBO.METODO_PAGO_DEVOLUCION_STR);
                deviceP25.append(printer);
                break;
            case 3:
                TextPrinter_Zjiang docPrinter = new TextPrinter_Zjiang();
                docPrinter.setAling((byte)0x30);
                docPrinter.setText( VentaBO.METODO_PAGO_DOCUMENTO_STR );
                deviceP25.append(docPrinter);

                TextPrinter_Zjiang docPrinterDato = new TextPrinter_Zjiang();
                docPrinterDato.setFont_type((byte)0x81);
                docPrinterDato.setAling((byte)0x30);
                docPrinterDato.setText( "\nNo./Identificador Doc.:");
                deviceP25.append(docPrinterDato);

                TextPrinter_Zjiang docPrinterDato2 = new TextPrinter_Zjiang();
                docPrinterDato2.setAling((byte)0x30);
                docPrinterDato2.setText(clienteCobranzaMovil != null ? clienteCobranzaMovil.getIdentificadorOperacion() : "");
                deviceP25.append(docPrinterDato2);

                break;
            case 1:
                TextPrinter_Zjiang cardPrinter = new TextPrinter_Zjiang();
                cardPrinter.setAling((byte)0x30);
                cardPrinter.setText( VentaBO.METODO_PAGO_TDC_STR );
                deviceP25.append(cardPrinter);
                break;
            default:
                // Unknown payment method: nothing more is printed
                deviceP25.clearPrinters();
                return;
        }
        TextPrinter_Zjiang sepLineHeader = new TextPrinter_Zjiang();
        sepLineHeader.createlineSeparator1();
        deviceP25.append(sepLineHeader);
        //Termina cobranza

        if( clienteCobranzaMovil.getIdMetodoDePago() != 10 ) {
            TextPrinter_Zjiang abonoPrinter = new TextPrinter_Zjiang();
            abonoPrinter.setAling((byte) 0x30);
            abonoPrinter.setFont_type((byte) 0x01);
            String abono = "ABONO : " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(clienteCobranzaMovil.getMontoCobro());
            abonoPrinter.setText(StringManage.getExactString(abono, 32, ' ', 1));
            deviceP25.append(abonoPrinter);

            TextPrinter_Zjiang toPaidPrinter = new TextPrinter_Zjiang();
            toPaidPrinter.setAling((byte) 0x30);
            toPaidPrinter.setFont_type((byte) 0x01);
            // The amount owed is the client's charged balance minus the paid balance, taken from
            // the local client record. For example, 1500.00 - 400.00 prints 1,100.00 after the
            // currency symbol, as formatted by doubleToStringFormatMexico.
            String total = "TOTAL ADEUDADO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(clienteMovilBO.getClienteMovil().getSaldoCobroCliente() - clienteMovilBO.getClienteMovil().getSaldoPagadoCliente());
            toPaidPrinter.setText(StringManage.getExactString(total, 32, ' ', 1));
            deviceP25.append(toPaidPrinter);
        }

        TextPrinter_Zjiang sepLineProducts = new TextPrinter_Zjiang();
        sepLineProducts.createlineSeparator1();
        deviceP25.append(sepLineProducts);


        TextPrinter_Zjiang saltoLinea = new TextPrinter_Zjiang();
        saltoLinea.saltoLinea();
        deviceP25.append(saltoLinea);

        saltoLinea = new TextPrinter_Zjiang();
        saltoLinea.saltoLinea();
        deviceP25.append(saltoLinea);

        TextPrinter_Zjiang firma = new TextPrinter_Zjiang();
        firma.createlineFirma();
        deviceP25.append(firma);

        TextPrinter_Zjiang firma1 = new TextPrinter_Zjiang();
        firma1.setAling((byte)0x31);
        firma1.setFont_type((byte)0x01);
        firma1.setText("FIRMA DEL CLIENTE");
        deviceP25.append(firma1);

        TextPrinter_Zjiang sepLine = new TextPrinter_Zjiang();
        sepLine.createlineSeparator();
        deviceP25.append(sepLine);

        TextPrinter_Zjiang closePrinter = new TextPrinter_Zjiang();
        closePrinter.setAling((byte)0x31);
        closePrinter.setFont_type((byte)0x01);
        closePrinter.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(closePrinter);

        TextPrinter_Zjiang sepLinePrinter = new TextPrinter_Zjiang();
        sepLinePrinter.createlineSeparator();
        deviceP25.append(sepLinePrinter);

        // The buffer is cleared after printing so the next receipt does not resend these segments.
        deviceP25.print();
        deviceP25.clearPrinters();

    }

    /**
     * Builds a single-line address in the order street, exterior number, interior number,
     * neighbourhood, municipality, state and postal code. Text is uppercased with Locale.US so the
     * result does not depend on the device locale. A null location returns an empty string, so the
     * address line prints blank instead of failing.
     */
    public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacionDto) {
        StringBuffer busqueda = new StringBuffer();
        if (ubicacionDto != null) {
            busqueda.append(StringManage.getValidString(ubicacionDto.getCalle()).toUpperCase(Locale.US));
            busqueda.append(" ");
            busqueda.append(StringManage.getValidString(ubicacionDto.getNumExt()).toUpperCase(Locale.US));
            busqueda.append(" ");
            // The "int." segment is added only when an interior number exists. Without this check
            // an empty interior number would still print the label.
            if (StringManage.getValidString(ubicacionDto.getNumInt()).length() > 0) {
                busqueda.append(" int. " + StringManage.getValidString(ubicacionDto.getNumInt()).toUpperCase(Locale.US));
                busqueda.append(" ");
            }
            busqueda.append(StringManage.getValidString(ubicacionDto.getColonia()).toUpperCase(Locale.US));
            busqueda.append(" ");
            busqueda.append(StringManage.getValidString(ubicacionDto.getMunicipio()).toUpperCase(Locale.US));
            busqueda.append(" ");
            busqueda.append(StringManage.getValidString(ubicacionDto.getEstado()).toUpperCase(Locale.US));
            busqueda.append(" ");
            busqueda.append("C.P. " + StringManage.getValidString(ubicacionDto.getCodigoPostal()));

        }
        return busqueda.toString();
    }


    /**
     * Returns a fixed 4-byte command sequence for the printer's power-off timer.
     */
    public static byte[] getP25TimePowerOff() { // Printer power-off timer command.
        byte f = 0x1D;
        byte g = 0x7C;
        byte h = 1;
        byte i = (byte) 0xFF;
        byte[] result = {f, g, h, i};
        return result;
    }

    public Device getDeviceP25() {
        return deviceP25;
    }

    public void setDeviceP25(Device deviceP25) {
        this.deviceP25 = deviceP25;
    }

    public Context getParent_activity() {
        return parent_activity;
    }

    public void setParent_activity(Context parent_activity) {
        this.parent_activity = parent_activity;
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

    public void setCancelacion(boolean cancelacion) {
        isCancelacion = cancelacion;
    }

    /**
     * Reads the fixed path that creaQRImagen is meant to write to. The QR image has to exist there
     * before this is called.
     */
    private byte[] printImage() {
        Log.d("imprimiendo", "imagen");
        PrintPic pg = new PrintPic();
        // The canvas width is 800, which is wider than the 370-pixel QR image drawn at the origin.
        pg.initCanvas(800);
        pg.initPaint();
        pg.drawImage(0, 0,"/mnt/sdcard/qr.jpg");
        return pg.printDraw();

    }

    public void creaQRImagen(Bitmap qr)

    {
        // Any previous file is deleted first so the saved image always reflects the latest QR
        // code.
        File newFile = new File(Environment.getExternalStorageDirectory(), "qr.jpg");

        if (newFile.exists()) {
            newFile.delete();
        }
        try
        {
            final int WIDTH = 370;
            final int HEIGTH = 370;
            // The bitmap is scaled to 370x370 before saving, so the size of the printed QR does
            // not depend on the input bitmap.
            qr = Bitmap.createScaledBitmap(qr, WIDTH, HEIGTH, true);

            // If compress or flush throws, close() is skipped. The exception is only logged, and
            // the caller is not told that saving failed.
            FileOutputStream out = new FileOutputStream(newFile.getPath());
            qr.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        }catch (IOException e){
            Log.e("PictureCBB", "Exception in Image",e);
        }

    }

    public void crearLogo(Bitmap img)

    {
        // Writes logo.jpg to external storage, scaled to 50x25 at maximum JPEG quality. Any
        // existing file is replaced.
        File newFile = new File(Environment.getExternalStorageDirectory(), "logo.jpg");

        if (newFile.exists()) {
            newFile.delete();
        }
        try
        {
            final int WIDTH = 50;
            final int HEIGTH = 25;
            img = Bitmap.createScaledBitmap(img, WIDTH, HEIGTH, true);

            FileOutputStream out = new FileOutputStream(newFile.getPath());
            img.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        }catch (IOException e){
            Log.e("PictureCBB", "Exception in Image",e);
        }
    }

    /**
     * Text of 31 characters or less is returned unchanged. Longer text is cut into 28-character
     * chunks joined by newlines. For example, a 40-character string becomes characters 0-27, then
     * a newline, then the remaining 12 characters. Null input becomes whatever getValidString
     * returns for null.
     */
    public String multilineString(String texto, int maxCaracteres) {
        String cadena = "";
        String cadenaNueva = "";

        cadena = StringManage.getValidString(texto);
        if (cadena.length() > 31) {
            // Splits into 28-character chunks, hyphenating words cut at the chunk end
            for ( int longitud = 0; longitud < cadena.length(); longitud += 28) {
                // The loop only reaches a later chunk once 28 more characters have been consumed,
                // so the remainder checked here is at most 29 characters. That remainder is
                // appended whole and gets no trailing newline.
                if(longitud + 29  >= cadena.length() ){
                    cadenaNueva += cadena.substring(longitud, cadena.length());
                }
                else{
                    int ultimoIndice =  longitud + 27;
                    Log.d("Ultimo", "*" + cadena.charAt(ultimoIndice) + "*");

                    // Character 27 is the last one in the chunk. If it is not whitespace, a word
                    // is being split, so a hyphen is added before the newline.
                    if( Character.isWhitespace( cadena.charAt( ultimoIndice ) ) ){
                        cadenaNueva += cadena.substring(longitud, longitud + 28);
                        cadenaNueva += "\n";
                    }else{
                        cadenaNueva += cadena.substring(longitud, longitud + 28);
                        cadenaNueva += "-";
                        cadenaNueva += "\n";
                    }
                }
            }
            cadena = cadenaNueva;
        }
        return cadena;

    }

    /**
     * The caller must close nothing here, because the stream is closed inside. decodeStream
     * returns null if the asset is not a decodable image.
     */
    private Bitmap getBitmapFromAsset(String strName) throws IOException {
        AssetManager assetManager = parent_activity.getAssets();

        InputStream istr = assetManager.open(strName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();

        return bitmap;
    }

    /**
     * Returns the start of a working day that begins at the given hour, in device time. For
     * example, with hora=6 at 03:00 it returns yesterday 06:00:00, and at 10:00 it returns today
     * 06:00:00. With hora=0 it returns today 00:00:00. If anything throws, it falls back to the
     * current moment.
     */
    private Date getFechaInicio(int hora){
        Date fecha =  new Date();
        try {
            Calendar calendario = Calendar.getInstance();

            int horasActua = calendario.get(Calendar.HOUR_OF_DAY);

            calendario.set(Calendar.HOUR_OF_DAY, 0);
            calendario.set(Calendar.MINUTE, 0);
            calendario.set(Calendar.SECOND, 0);

            if( hora> 0 ){
                calendario.set(Calendar.HOUR_OF_DAY, hora);
            }

            // If the current hour is still before the start hour, today's working day has not
            // begun yet, so the start moves back one day.
            if (horasActua < hora ) {
                calendario.add(Calendar.DAY_OF_YEAR, -1);
            }
            fecha.setTime( calendario.getTimeInMillis() );
            Log.d(":::::::::::::", "Fecha de inicio " +  DateManage.dateTimeToHumanReadableString(fecha));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fecha;
    }

    /**
     * Returns the end of the working day: one hour before the start hour, at :59:59. For example,
     * with hora=6 it returns today 05:59:59. If the current hour is 6 or later, it returns tomorrow
     * 05:59:59. With hora=0 it returns today 23:59:59.
     */
    private Date getFechaHasta(int hora){
        Date fecha =  new Date();
        try {
            Calendar calendario = Calendar.getInstance();

            int horasActua = calendario.get(Calendar.HOUR_OF_DAY);

            calendario.set(Calendar.HOUR_OF_DAY, 23);
            calendario.set(Calendar.MINUTE, 59);
            calendario.set(Calendar.SECOND, 59);

            if( hora> 0 ){
                calendario.set(Calendar.HOUR_OF_DAY, hora-1);
                if(horasActua >= hora ) {
                    calendario.add(Calendar.DAY_OF_YEAR, +1 );
                }
            }



            fecha.setTime( calendario.getTimeInMillis() );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fecha;
    }

    public boolean isApplyLineBreak() {
        return applyLineBreak;
    }

    public void setApplyLineBreak(boolean applyLineBreak) {
        this.applyLineBreak = applyLineBreak;
    }
}
