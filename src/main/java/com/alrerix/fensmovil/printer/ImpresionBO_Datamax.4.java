package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.widget.Toast;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.ws.GpWsResponse;
import datamaxoneil.printer.DocumentLP;
import datamaxoneil.printer.ParametersLP;

/*
 * Builds and prints a card payment receipt on a Datamax printer.
 */
public class ImpresionBO_Datamax implements Runnable {
	private DocumentLP docEZ;
	private ParametersLP paramEZ;
	private Context parent_activity = null;
	private boolean copyReceipt = false;
	private boolean isCancelacion = false;
	byte[] printData = { 0x00 };
	int row = 0;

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

}
