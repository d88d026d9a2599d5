package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Prints receipts and reports on a Fenrino P25 printer.
 */
public class ImpresionBO_Bamboo {
	private DevolucionMovilBO devolucionMovilBO;

	private Device deviceP25 = null;
	private Context parent_activity = null;
	private boolean copyReceipt = false;
	private boolean isCancelacion = false;

	/**
	 * Metodo que imprime un reporte de devoluciones y cambios del dia indicado
	 * (o del dia actual si no se indica fecha)
	 */
	public void printReporteDevolucionesCambios(Date fecha_filtro) {
		// The connection check runs before any query or append, so a disconnected printer leaves
		// nothing queued on deviceP25.
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Date fechaSelect = fecha_filtro;
		// A null filter means today's report, so fechaSelect is never null below.
		if (fechaSelect == null) {
			fechaSelect = new Date();
		}
		DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());
		WsItemSucursal datosSucursal = datosSesion.getDatosEmpresa();

		EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();

		DevolucionMovilDaoImpl dto = new DevolucionMovilDaoImpl(parent_activity);
		List<DevolucionMovil> listaDevolucionesCliente = new ArrayList<DevolucionMovil>();
		List<DevolucionMovil> listaDevolucionesEmpresa = new ArrayList<DevolucionMovil>();

		String where = null;
		// The LIKE pattern matches any fecha_devolucion stored as the SQL date followed by a space
		// and a time, which selects every row from that calendar day.
		if (fechaSelect != null) {
			where = "id_movil_devolucion>0  AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fechaSelect)
					+ " %'";
		} else {
			where = "id_movil_devolucion>0 ";
		}

		// A failed query only logs and shows a toast; the list stays empty and the report still
		// prints with that section blank.
		try {
			// Type 1 rows are listed under DEVOLUCIONES and type 2 rows under CAMBIOS.
			listaDevolucionesCliente = dto.findByWhere(where + " AND id_tipo_devolucion=1");
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}

		try {
			listaDevolucionesEmpresa = dto.findByWhere(where + " AND id_tipo_devolucion=2");
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}

		TextPrinter separadorSimple = new TextPrinter();
		separadorSimple.createlineSeparator();
		deviceP25.append(separadorSimple);

		TextPrinter headerTitulo = new TextPrinter();
		headerTitulo.setAling((byte) 49);
		headerTitulo.setFont_type((byte) 0);
		headerTitulo.setText("DEVOLUCIONES Y CAMBIOS");
		deviceP25.append(headerTitulo);

		headerTitulo = new TextPrinter();
		headerTitulo.setAling((byte) 49);
		headerTitulo.setFont_type((byte) 0);
		headerTitulo.setText("DEL DÍA\n");
		deviceP25.append(headerTitulo);

		if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1) {
			headerTitulo = new TextPrinter();
			headerTitulo.setAling((byte) 49);
			headerTitulo.setFont_type((byte) 0);
			headerTitulo.setText(datosSucursal.getRazonSocial() + "\n");
			deviceP25.append(headerTitulo);
		}

		if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1) {
			headerTitulo = new TextPrinter();
			headerTitulo.setAling((byte) 49);
			headerTitulo.setFont_type((byte) 0);
			headerTitulo.setText(datosSucursal.getNombreComercial() + "\n");
			deviceP25.append(headerTitulo);
		}

		TextPrinter datoAdicional = new TextPrinter();
		datoAdicional.setAling((byte) 49);
		datoAdicional.setText("Empleado:".toUpperCase());
		deviceP25.append(datoAdicional);

		TextPrinter datoAdicional1 = new TextPrinter();
		datoAdicional1.setAling((byte) 48);

		String nombreVendedor = "";

		if (empleado != null) {
			if (empleado.getNombre() != null && empleado.getApellidoPaterno() != null
					&& empleado.getApellidoMaterno() != null) {
				nombreVendedor = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " "
						+ empleado.getApellidoMaterno();
			}
		}

		// The name is padded or cut to 31 characters, the width used for every full line on this
		// report.
		datoAdicional1.setText(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n",
				31, ' ', 2));

		deviceP25.append(datoAdicional1);

		TextPrinter textFecha = new TextPrinter();
		textFecha.setAling((byte) 49);
		textFecha.setText("Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaSelect) + "\n");
		deviceP25.append(textFecha);

		TextPrinter textFecha1 = new TextPrinter();
		textFecha1.setAling((byte) 49);
		textFecha1.setText("Fecha imp: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()) + "\n");
		deviceP25.append(textFecha1);

		String no_terminal = "";
		// no_terminal is always empty here, so the terminal line never prints.
		if (!StringManage.getValidString(no_terminal).trim().equals("")) {
			TextPrinter textNoTerminal = new TextPrinter();
			textNoTerminal.setAling((byte) 49);
			textNoTerminal.setText("Terminal [" + no_terminal + "]\n");
			deviceP25.append(textNoTerminal);
		}

		TextPrinter subTituloDevoluciones = new TextPrinter();
		subTituloDevoluciones.setText("DEVOLUCIONES");
		deviceP25.append(subTituloDevoluciones);

		TextPrinter separadorSimple1 = new TextPrinter();
		separadorSimple1.createlineSeparator1();
		deviceP25.append(separadorSimple1);

		TextPrinter datoPedidoTitulo = new TextPrinter();
		// The header spacing lines up with the row widths below: 13 for the concept, 3 for APTO, 3
		// for NO and 7 for the amount, with single spaces between them and 2 for the sign, which
		// totals 31.
		datoPedidoTitulo.setText("CONCEPTO      APTO  NO  "
				+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "  DIF");
		deviceP25.append(datoPedidoTitulo);

		TextPrinter separadorSimple2 = new TextPrinter();
		separadorSimple2.createlineSeparator1();
		deviceP25.append(separadorSimple2);

		// Both lookups are built once and reused for every row of both lists.
		ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
		devolucionMovilBO = new DevolucionMovilBO(this.parent_activity);

		for (DevolucionMovil devolucionDto : listaDevolucionesCliente) {
			String signoDiferencia = "";
			// The sign follows diferenciaFavor: 1 prints "+", 2 prints "-", and any other value
			// prints "=", matching the legend at the end.
			switch ((int) devolucionDto.getDiferenciaFavor()) {
			default:
				signoDiferencia = "=";
				break;
			case 1:
				signoDiferencia = "+";
				break;
			case 2:
				signoDiferencia = "-";
				break;
			}
			String descripcionClasificacion = devolucionMovilBO.getDescripcionClasificacion(devolucionDto);

			// Returned items are looked up by server concept id, while the delivered item in
			// CAMBIOS is looked up by its mobile concept id.
			ConceptoMovil conceptoDto = conceptoMovilBO.findByServerConcepto(devolucionDto.getIdConcepto());
			TextPrinter datoDevolucion = new TextPrinter();

			datoDevolucion.setAling((byte) 48);
			// Text columns use mode 2 and numeric columns use mode 1 of getExactString, so each
			// field keeps a fixed width whatever its length.
			datoDevolucion.setText(StringManage.getExactString(
					StringManage.getValidString(conceptoDto.getDescripcion()).toUpperCase(),
					13, ' ', 2) + " "

					+ StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionDto.getApto()),
							3, ' ', 1)
					+ " "
					+ StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionDto.getNoApto()),
							3, ' ', 1)
					+ " "
					+ StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(
							devolucionDto.getMontoResultant()), 7, ' ', 1)
					+ StringManage.getExactString(StringManage.getValidString(signoDiferencia), 2, ' ', 1));
			deviceP25.append(datoDevolucion);

			datoDevolucion = new TextPrinter();
			datoDevolucion.setAling((byte) 48);
			// The classification line is indented with " > " and cut to 25 characters.
			datoDevolucion.setText(StringManage
					.getExactString(" > " + StringManage.getValidString(descripcionClasificacion).toUpperCase(), 25,
							' ', 2));
			deviceP25.append(datoDevolucion);

		}

		TextPrinter saltoCambios = new TextPrinter();
		saltoCambios.saltoLinea();
		deviceP25.append(saltoCambios);

		TextPrinter subTituloCambios = new TextPrinter();
		subTituloCambios.setText("CAMBIOS");
		deviceP25.append(subTituloCambios);

		TextPrinter separadorSimple3 = new TextPrinter();
		separadorSimple3.createlineSeparator1();
		deviceP25.append(separadorSimple3);
		TextPrinter datoPedidoTitulo1 = new TextPrinter();
		datoPedidoTitulo1.setText("CONCEPTO      CANT   "
				+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "   DIF");
		deviceP25.append(datoPedidoTitulo1);

		TextPrinter separadorSimple4 = new TextPrinter();
		separadorSimple4.createlineSeparator1();
		deviceP25.append(separadorSimple4);

		for (DevolucionMovil devolucionDto : listaDevolucionesEmpresa) {
			// Exchanges with no delivered concept are skipped entirely and do not appear in
			// CAMBIOS.
			if (devolucionDto.getIdConceptoEntregado() > 0) {
				ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(devolucionDto.getIdConcepto());
				ConceptoMovil conceptoEntregado = conceptoMovilBO
						.findByMovilConcepto(devolucionDto.getIdConceptoEntregado());

				String signoDiferencia = "";
				switch ((int) devolucionDto.getDiferenciaFavor()) {
				case 1:
					signoDiferencia = "+";
					break;
				case 2:
					signoDiferencia = "-";
					break;
				default:
					signoDiferencia = "=";
					break;
				}

				TextPrinter datoDevolucion = new TextPrinter();
				datoDevolucion.setAling((byte) 48);
				datoDevolucion.setText(
						StringManage
								.getExactString(StringManage.getValidString(concepto.getDescripcion()).toUpperCase(),
										13, ' ', 2)
								+ " "
								+ StringManage.getExactString(
										Converter.doubleToStringFormatMexicoRound(devolucionDto.getApto()), 3, ' ', 1)
								+ " "
								+ StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(
										devolucionDto.getMontoResultant()), 7, ' ', 1)
								+ StringManage.getExactString(StringManage.getValidString(signoDiferencia), 2, ' ',
										1));
				deviceP25.append(datoDevolucion);

				datoDevolucion = new TextPrinter();
				datoDevolucion.setAling((byte) 48);
				// The delivered concept goes on its own line, indented with "  > " and followed by
				// the quantity returned.
				datoDevolucion.setText(StringManage.getExactString(
						"  > " + StringManage.getValidString(conceptoEntregado.getDescripcion()).toUpperCase(),
						13, ' ', 2) + " "
						+ StringManage.getExactString(
								Converter.doubleToStringFormatMexicoRound(devolucionDto.getCantidadDevuelta()), 3, ' ',
								1));
				deviceP25.append(datoDevolucion);

			}

		}

		TextPrinter saltoFinal = new TextPrinter();
		saltoFinal.saltoLinea();
		deviceP25.append(saltoFinal);

		TextPrinter textSignoDiferencia = new TextPrinter();
		textSignoDiferencia
				.setText("+ : A Favor de Cliente\n- : En Contra de Cliente\n= : En compensacion/empate");
		deviceP25.append(textSignoDiferencia);

		// Printing and then clearing empties the queue, so the next report does not print these
		// lines again.
		deviceP25.print();
		deviceP25.clearPrinters();
	}

	/**
	 * Metodo que imprime el reporte de gastos desde la fecha indicada, de un
	 * concepto o de todos los conceptos
	 */
	public void printReporteGastos(int idConcepto, Date FechaSelect) {

		// Unlike the returns report, this method does not check the connection before queueing
		// lines.
		TextPrinter separadorSimple = new TextPrinter();
		separadorSimple.createlineSeparator();
		deviceP25.append(separadorSimple);

		// Imprimir el titulo para el reporte
		TextPrinter textTitulo = new TextPrinter();
		textTitulo.setAling((byte) 49);
		textTitulo.setText("Reporte de egresos".toUpperCase());
		deviceP25.append(textTitulo);

		DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());
		datosSesion.getDatosEmpresa();

		EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();

		String nombreEmpleado = "";
		if (empleado != null) {
			if (empleado.getNombre() != null && empleado.getApellidoPaterno() != null
					&& empleado.getApellidoMaterno() != null) {
				nombreEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " "
						+ empleado.getApellidoMaterno();
			}
		}

		TextPrinter textNoPedido1 = new TextPrinter();
		textNoPedido1.setAling((byte) 48);
		textNoPedido1.setText("VENDEDOR:\n" + StringManage.getExactString(nombreEmpleado.toUpperCase() + "\n",
				31, ' ', 2));
		deviceP25.append(textNoPedido1);

		TextPrinter texFecha = new TextPrinter();
		texFecha.setAling((byte) 49);
		texFecha.setText("Del " + DateManage.dateToHumanReadableString(FechaSelect) + " Al "
				+ DateManage.dateToHumanReadableString(new Date()));
		deviceP25.append(texFecha);

		TextPrinter textFecha = new TextPrinter();
		textFecha.setAling((byte) 49);
		textFecha.setText("FECHA IMP: " + DateManage.dateTimeToHumanReadableString(new Date()));
		deviceP25.append(textFecha);

		TextPrinter separadorSimple1 = new TextPrinter();
		separadorSimple1.createlineSeparator();

		deviceP25.append(separadorSimple1);

		TextPrinter headerProductos = new TextPrinter();
		headerProductos.setAling((byte) 49);
		headerProductos.setText("   FECHA/HORA         MONTO     ");
		deviceP25.append(headerProductos);

		TextPrinter separadorSimple2 = new TextPrinter();
		separadorSimple2.createlineSeparator();
		deviceP25.append(separadorSimple2);

		double totalGastos = 0;
		List<GastoMovil> gastos = new ArrayList<>();
		// A positive idConcepto limits the query to that concept; zero or a negative value fetches
		// every expense with id_estatus=1.
		if (idConcepto > 0) {
			gastos = new GastoMovilDaoImpl(parent_activity)
					.findByDynamicWhere(" id_estatus=1 AND id_concepto_gasto=" + idConcepto);
		} else {
			gastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(" id_estatus=1");
		}

		List<GastoMovil> listGastos = new ArrayList<>();

		// Se toman los gastos del dia elegido y los posteriores
		for (GastoMovil gasto : gastos) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			String fecha_hoy = sdf.format(new Date());
			String fecha_elegida = sdf.format(FechaSelect);
			Log.d(":::::::::::::::::::::", "Valores, fecha: " + fecha_elegida + "Hoy " + fecha_hoy);
			if (sdf.format(gasto.getFecha()).equals(fecha_elegida)) {
				Log.d("::::::", "fechas iguales, entra aqui");
				listGastos.add(gasto);
				// The total covers only the kept expenses, whichever section they print under.
				totalGastos = totalGastos + gasto.getMonto();
			} else if (gasto.getFecha().after(FechaSelect)) {
				Log.d("::::::", "la fecha es posterior, entra aqui");
				listGastos.add(gasto);
				totalGastos = totalGastos + gasto.getMonto();
			}
		}

		// When nothing matches, no section headers print; only the separators and a zero total
		// appear.
		if (listGastos.size() > 0) {

			if (idConcepto > 0) {
				TextPrinter thick = new TextPrinter();
				thick.setAling((byte) 49);
				thick.setText("________________________________");
				deviceP25.append(thick);

				TextPrinter headerProveedor = new TextPrinter();
				headerProveedor.setAling((byte) 49);
				headerProveedor.setText(new GastoMovilBO(parent_activity).getNombreConceptoById(idConcepto));
				deviceP25.append(headerProveedor);
				for (GastoMovil gasto : listGastos) {
					TextPrinter texto = new TextPrinter();
					texto.setAling((byte) 49);
					// Each row has a 16-character date column, a space and a 16-character amount
					// column, for 33 characters in all.
					texto.setText(StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gasto.getFecha()),
							16, ' ', 1) + " "
							+ StringManage
									.getExactString(
											" "
													+ new PermisoAplicacionMovilBO(parent_activity)
															.getPermisosAplicacion().getMonedaSimbolo()
													+ Converter.doubleToStringFormatMexico(gasto.getMonto()),
											16, ' ', 2));
					deviceP25.append(texto);

					TextPrinter textProducto = new TextPrinter();
					textProducto.setAling((byte) 49);
					// Comments wider than 31 characters are split into short lines by
					// multilineString.
					textProducto.setText(multilineString(gasto.getComentario(), 0));
					deviceP25.append(textProducto);

					TextPrinter texto1 = new TextPrinter();
					texto1.setAling((byte) 49);
					texto1.setText("---");
					deviceP25.append(texto1);
				}
			} else {

				// Se imprimen los gastos agrupados por cada concepto (1 a 6)
				for (int i = 1; i <= 6; i++) {

					TextPrinter thick = new TextPrinter();
					thick.setAling((byte) 49);
					thick.setText("________________________________");
					deviceP25.append(thick);

					TextPrinter headerProveedor = new TextPrinter();
					headerProveedor.setAling((byte) 49);
					headerProveedor.setText(new GastoMovilBO(parent_activity).getNombreConceptoById(i));
					deviceP25.append(headerProveedor);

					for (GastoMovil gasto : listGastos) {
						if (gasto.getIdConcepto() == i) {

							TextPrinter texto = new TextPrinter();
							texto.setAling((byte) 49);
							texto.setText(
									StringManage.getExactString(
											DateManage.dateTimeToHumanReadableString(gasto.getFecha()),
											16, ' ', 1)
											+ " "
											+ StringManage.getExactString(" "
													+ new PermisoAplicacionMovilBO(parent_activity)
															.getPermisosAplicacion().getMonedaSimbolo()
													+ Converter.doubleToStringFormatMexico(gasto.getMonto()),
													16, ' ', 2));
							deviceP25.append(texto);

							TextPrinter textProducto = new TextPrinter();
							textProducto.setAling((byte) 49);
							textProducto.setText(multilineString(gasto.getComentario(), 0));
							deviceP25.append(textProducto);

							TextPrinter texto1 = new TextPrinter();
							texto1.setAling((byte) 49);
							texto1.setText("---");
							deviceP25.append(texto1);
						}
					}
				}
			}

		}
		separadorSimple2 = new TextPrinter();
		separadorSimple2.createlineSeparator();
		deviceP25.append(separadorSimple2);

		// Impresion del total
		TextPrinter textEfectivoACobrar = new TextPrinter();
		// Alignment code 50 is used only for the total line. The other lines use 48 or 49.
		textEfectivoACobrar.setAling((byte) 50);
		textEfectivoACobrar.setText("Total: "
				+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(totalGastos));
		deviceP25.append(textEfectivoACobrar);

		TextPrinter separadorSimple3 = new TextPrinter();
		separadorSimple3.createlineSeparator();
		deviceP25.append(separadorSimple3);
		// Clearing after print keeps these lines from being printed again with the next report.
		deviceP25.print();

		deviceP25.clearPrinters();

	}

	public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacionDto) {
		// A null ubicacionDto gives an empty string.
		StringBuffer dato = new StringBuffer();

		if (ubicacionDto != null) {
			// Si no hay ubicacion no se pondra la direccion
			dato.append(StringManage.getValidString(ubicacionDto.getCalle()).toUpperCase(Locale.US));
			dato.append(" ");
			dato.append(StringManage.getValidString(ubicacionDto.getNumExt()).toUpperCase(Locale.US));
			dato.append(" ");

			// The interior number and its " int. " label are added only when the value is not
			// empty.
			if (StringManage.getValidString(ubicacionDto.getNumInt()).length() > 0) {
				dato.append(" int. " + StringManage.getValidString(ubicacionDto.getNumInt()).toUpperCase(Locale.US));
				dato.append(" ");
			}
			dato.append(StringManage.getValidString(ubicacionDto.getColonia()).toUpperCase(Locale.US));
			dato.append(" ");
			dato.append(StringManage.getValidString(ubicacionDto.getMunicipio()).toUpperCase(Locale.US));
			dato.append(" ");
			dato.append(StringManage.getValidString(ubicacionDto.getEstado()).toUpperCase(Locale.US));
			dato.append(" ");
			// The postal code is appended as it stands, without uppercasing.
			dato.append("C.P. " + StringManage.getValidString(ubicacionDto.getCodigoPostal()));
		}
		return dato.toString();
	}

	// Comando de la P25 para el tiempo de apagado
	public static byte[] getP25TimePowerOff() {
		byte b1 = (byte) 0x1D;
		byte b2 = (byte) 0x7C;

		int NN = 0xFF;
		// Casting 0xFF to byte gives -1, whose bit pattern is still 0xFF when it is sent.
		byte NN_byte = (byte) NN;

		byte[] bytes = new byte[4];
		bytes[0] = b1;
		bytes[1] = b2;
		bytes[2] = 1;
		bytes[3] = NN_byte;

		return bytes;
	}

	public Device getDeviceP25() {
		return deviceP25;
	}

	/**
	 * A device must be set before any print method runs, because they all append to it directly.
	 */
	public void setDeviceP25(Device deviceP25) {
		this.deviceP25 = deviceP25;
	}

	public Context getParent_activity() {
		return parent_activity;
	}

	/**
	 * A context must be set before printing; it supplies the DatosSesion application object and
	 * the data access objects.
	 */
	public void setParent_activity(Context parent_activity) {
		this.parent_activity = parent_activity;
	}

	public boolean isCopyReceipt() {
		return copyReceipt;
	}

	public void setCopyReceipt(boolean copyReceipt) {
		this.copyReceipt = copyReceipt;
	}

	// This method adds \n in a text that overflows the width

	public String multilineString(String texto, int column) {
		String output = "";
		String txt = StringManage.getValidString(texto);

		if (txt.length() > 31) {
			// Ancho de cada linea partida, menor al de la impresora para evitar clipping
			int COLUMNS_LINE_PRINT_P25_MIN = 28;

			for (int i = 0; i < txt.length(); i += COLUMNS_LINE_PRINT_P25_MIN) {
				// The rest goes out whole once 29 or fewer characters remain, so the last line can
				// be one character wider than the others.
				if ((i + COLUMNS_LINE_PRINT_P25_MIN + 1) >= txt.length()) {
					output += txt.substring(i, txt.length());
				} else {
					int ultimo = i + COLUMNS_LINE_PRINT_P25_MIN - 1;
					Log.d("Ultimo", "*" + txt.charAt(ultimo) + "*");

					// Si la linea se corta a mitad de palabra se agrega un guion
					if (Character.isWhitespace(txt.charAt(ultimo))) {
						output += txt.substring(i, (i + COLUMNS_LINE_PRINT_P25_MIN)) + "\n";
					} else {
						output += txt.substring(i, (i + COLUMNS_LINE_PRINT_P25_MIN)) + "-\n";
					}
				}
			}
		} else {
			output = txt;
		}

		return output;
	}

	public boolean isCancelacion() {
		return isCancelacion;
	}

	public void setCancelacion(boolean isCancelacion) {
		this.isCancelacion = isCancelacion;
	}

	/**
	 * This returns the start of the current route day. With horaRuta 6, at 03:00 it returns
	 * yesterday at 06:00:00, and at 09:00 it returns today at 06:00:00. With horaRuta 0 it returns
	 * today at 00:00:00. Milliseconds keep their current value.
	 */
	private Date getFechaInicio(int horaRuta) {
		Date today = new Date();

		try {
			Calendar c = Calendar.getInstance();
			int auxHoraDeViaje = c.get(Calendar.HOUR_OF_DAY);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);

			// Si no tiene una hora de ruta asignada, se implementa el default de 00:00:00
			// horas
			if (horaRuta > 0) {
				// tiene hora de dia definida, le ponemos la hora establecida
				c.set(Calendar.HOUR_OF_DAY, horaRuta);
			}

			// The comparison uses the hour captured before the calendar fields were changed.
			if (auxHoraDeViaje < horaRuta) {// Si la hora actual es menor a la hora de inicio de
											// ruta, se pone como fecha de
											// inicio el dia anterior

				c.add(Calendar.DAY_OF_YEAR, -1);
			}

			today.setTime(c.getTimeInMillis());
			Log.d(":::::::::::::", "Fecha de inicio " + DateManage.dateTimeToHumanReadableString(today));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return today;
	}

	/**
	 * This returns the end of the route day. With horaRuta 6 the end is 05:59:59. It moves to
	 * tomorrow only when the current hour is greater than 6, so at 06:xx it stays on today. With
	 * horaRuta 0 it is today at 23:59:59.
	 */
	private Date getFechaHasta(int horaRuta) {
		Date today = new Date();

		try {
			Calendar c = Calendar.getInstance();
			int auxHoraDeViaje = c.get(Calendar.HOUR_OF_DAY);
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);

			// Si no tiene una hora de ruta asignada, se implementa el default de 23:59:59
			// horas
			if (horaRuta > 0) {
				// tiene hora de dia definida, le ponemos la hora establecida
				c.set(Calendar.HOUR_OF_DAY, horaRuta - 1);

				if (auxHoraDeViaje > horaRuta) {// Si la hora actual es mayor a la hora de inicio de
												// ruta, se pone como fecha
												// final el dia siguiente
					c.add(Calendar.DAY_OF_YEAR, 1);
				}
			}

			today.setTime(c.getTimeInMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return today;
	}

}
