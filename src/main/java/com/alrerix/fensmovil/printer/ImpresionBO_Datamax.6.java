package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import datamaxoneil.printer.DocumentLP;
import datamaxoneil.printer.ParametersLP;
import java.util.Date;
import java.util.List;

/**
 * Builds a Datamax line-printer receipt for a return or exchange on one order and hands the bytes
 * to a background thread. One instance holds its document, parameters and row counter, so
 * concurrent calls on the same instance would overwrite each other's receipt.
 */
public class ImpresionBO_Datamax implements Runnable {

	private DocumentLP docEZ;
	private ParametersLP paramEZ;
	private Context parent_activity=null;
	private ClienteMovilBO clienteMovilBO;
	private DevolucionMovilBO devolucionMovilBO;
	/**
	 * Bytes sent by the printing thread. It is reset before each build and replaced only after the
	 * whole document is written, so the thread never sees a half-built receipt from this method.
	 */
	byte[] printData = {0};
	/**
	 * Running vertical position, advanced by 25 for every line written. It is tracked alongside
	 * the document but never passed to writeText here.
	 */
	int row = 0;

	/**
	 * When true, the receipt title becomes "CANCELACION" followed by the return type, with no
	 * space between them.
	 */
	private boolean isCancelacion=false;
	
	/**
	 * Selects the "COPIA CLIENTE" legend instead of "ORIGINAL" on the printed receipt.
	 */
	private boolean copyReceipt = false;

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

}
