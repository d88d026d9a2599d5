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

// Impresion de recibos en la impresora Zjiang.
public class ImpresionBO_Zjiang {

	public static final int TIPO_IMPRESORA_BLUE_BAMBOO = 1;
	public static final int TIPO_IMPRESORA_ZJIANG = 2;

	private Device deviceP25 = null;
	private Context parent_activity = null;
	private ClienteMovilBO clienteMovilBO;
	private DevolucionMovilBO devolucionMovilBO;
	private boolean copyReceipt = false;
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
			sesion = (DatosSesion)parent_activity;
			if(sesion == null){
				DatosSesionBO sesionBO = new DatosSesionBO(context, null);
				sesionBO.loadPreferences();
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
        List<AcumuladoresUsadosPedidoMovil> usados = dao_usado_pedido.findDynamicWhere(" ${AcumuladoresUsadosPedido.Fields.ID_ACUMULADOR} = ${acumuladoresUsadosMovil?.idAcumuladorUsadoMovil}");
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
}
