package com.alrerix.fensmovil.printer;
import android.content.Context;
import android.util.Log;

import com.fenrino.p25.data.Device;
import com.citizen.jpos.printer.ESCPOSPrinter;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImpresionBO_Citizen {

    private Device deviceP25 = null;
    private Context parent_activity = null;
    ESCPOSPrinter posPtr = new ESCPOSPrinter();
    private boolean copyReceipt = false;
    private boolean isCancelacion = false;

    private boolean noAgruparPorMarcas = false;

    /**
     * imprimirParte1 prints the delivered part of a partial order line. Otherwise it prints the
     * still-pending quantity (getCantidad - getCantidadEntregada).
     */
    private void agregarDetallePedidoParcial(PedidoProductoMovil detalle, boolean imprimirParte1) throws UnsupportedEncodingException {

        if (imprimirParte1) {
            // The amount is always price x delivered quantity, but the quantity shown is the full
            // quantity when estatus is 1. The two can disagree for that status.
            double importe = new BigDecimal(
                    detalle.getPrecioUnitario() * detalle.getCantidadEntregada()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            double cantidad = (detalle.getEstatus() == 1)? detalle.getCantidad() :detalle.getCantidadEntregada();
            // strCantidad is left-padded to 6 characters but never printed. The lines that are
            // printed build the quantity from the raw double.
            String strCantidad = String.valueOf(cantidad);

            int tamStr = strCantidad.length();

            for (int i = tamStr; i < 6; i++) {
                strCantidad = " " + strCantidad;
            }
            
            String strMarca = "";
            
            if (noAgruparPorMarcas){
            	ConceptoMovilBO conceptoBo = new ConceptoMovilBO(parent_activity);
                ConceptoMovil concepto = conceptoBo.findByServerConcepto(detalle.getIdServerConcepto());
                if (concepto != null) {
        			if (StringManage.getValidString(concepto.getMarca()).length() > 0){
        				strMarca = "[" + StringManage.getValidString(concepto.getMarca()) + "]";
        			}
        		}
            }

            String desc1 = StringManage.getValidString(detalle.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(detalle.getIdentificacion()).toUpperCase() + " " + strMarca.toUpperCase();
            String description = StringManage.getValidString(desc1);

            // Each printed line is forced to 32 characters. The 18-character and 12-character
            // columns plus one separator space also add up to 31 characters for the amount line.
            description = StringManage.getExactString(description, 32, ' ', 2);

            posPtr.printText(description + "\n", 1, 0, 0);

            String desc2 = cantidad + " x " + new PermisoAplicacionMovilBO(
                    parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                    + Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario());

            desc2 = StringManage.getExactString(desc2, 18, ' ', 2);

            String desc3 = StringManage.getValidString(new PermisoAplicacionMovilBO(
                    parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                    + Converter.doubleToStringFormatMexico(importe));
            desc3 = StringManage.getExactString(desc3, 12, ' ', 1);

            desc2 = desc2 + " " + desc3;


            posPtr.printText(desc2 + "\n", 1, 0, 0);

            if (detalle.getDescuentoPorcentaje() != 0) {
                posPtr.printText(" Descuento: " + Converter.doubleToStringFormatMexico(detalle.getDescuentoPorcentaje()) + "\n", 1, 0, 0);
            } else if (detalle.getDescuentoMonto() != 0) {
                posPtr.printText(" Descuento: " + new PermisoAplicacionMovilBO(
                        parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                        + Converter.doubleToStringFormatMexico(detalle.getDescuentoMonto()) + "\n", 1, 0, 0);
            }
        } else {

            // The pending amount is rounded to 2 decimals, half up. Example: 12.345 x 2 gives
            // 24.69.
            double importe = new BigDecimal(detalle.getPrecioUnitario()
                    * (detalle.getCantidad() - detalle.getCantidadEntregada()))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            String strCantidad = String.valueOf(detalle.getCantidad() - detalle.getCantidadEntregada());

            int tamStr = strCantidad.length();

            for (int i = tamStr; i < 6; i++) {
                strCantidad = " " + strCantidad;
            }
            
            String strMarca = "";
            
            if (noAgruparPorMarcas){
            	ConceptoMovilBO conceptoBo = new ConceptoMovilBO(parent_activity);
                ConceptoMovil concepto = conceptoBo.findByServerConcepto(detalle.getIdServerConcepto());
                if (concepto != null) {
        			if (StringManage.getValidString(concepto.getMarca()).length() > 0){
        				strMarca = "[" + StringManage.getValidString(concepto.getMarca()) + "]";
        			}
        		}
            }


            // Unlike the other branch, the brand text here is not upper-cased.
            String desc1 = StringManage.getValidString(detalle.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(detalle.getIdentificacion()).toUpperCase() + " " + strMarca;
            String description = StringManage.getValidString(desc1);

            description = StringManage.getExactString(description, 32, ' ', 2);

            posPtr.printText(description + "\n", 1, 0, 0);

            String desc2 = detalle.getCantidad() - detalle.getCantidadEntregada() + " x  "
                            + Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario());

            desc2 = StringManage.getExactString(desc2, 18, ' ', 2);

            String desc3 = StringManage.getValidString(" " + new PermisoAplicacionMovilBO(
                    parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " "
                    + Converter.doubleToStringFormatMexico(importe));
            desc3 = StringManage.getExactString(desc3, 12, ' ', 1);

            desc2 = desc2 + " " + desc3;


            posPtr.printText(desc2 + "\n", 1, 0, 0);


            if (detalle.getDescuentoPorcentaje() != 0) {

                posPtr.printText(" Descuento: " + Converter.doubleToStringFormatMexico(detalle.getDescuentoPorcentaje()) + "\n", 1, 0, 0);
            } else if (detalle.getDescuentoMonto() != 0) {
                posPtr.printText(" Descuento: " + new PermisoAplicacionMovilBO(
                        parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                        + Converter.doubleToStringFormatMexico(detalle.getDescuentoMonto()) + "\n", 1, 0, 0);
            }
        }


    }

    private void agregarDetallePedido(PedidoProductoMovil detalle) throws UnsupportedEncodingException {
        // Uses the stored subtotal rounded to 2 decimals rather than recomputing price x quantity.
        double importe = new BigDecimal(detalle.getSubtotal()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        String strCantidad = String.valueOf(detalle.getCantidad());

        int tamStr = strCantidad.length();

        for (int i = tamStr; i < 6; i++) {
            strCantidad = " " + strCantidad;
        }

        String strMarca = "";
        if (noAgruparPorMarcas){
	        ConceptoMovilBO conceptoBo = new ConceptoMovilBO(parent_activity);
	        ConceptoMovil concepto = conceptoBo.findByServerConcepto(detalle.getIdServerConcepto());
	        if (concepto != null && StringManage.getValidString(concepto.getMarca()).length() > 0) {
				strMarca = "[" + StringManage.getValidString(concepto.getMarca()) + "]";
			}
        }

        // getDescripcion is not null-guarded here, unlike the partial-order method.
        String desc1 = detalle.getDescripcion().toUpperCase() + " " + StringManage.getValidString(detalle.getIdentificacion()).toUpperCase() + " " + strMarca.toUpperCase();
        String description = StringManage.getValidString(desc1);

        description = StringManage.getExactString(description, 32, ' ', 2);


       posPtr.printText(description + "\n", 1, 0, 0);

       // Prints the lots of this product that were assigned to the order
       List<PedidoExistenciaLote> pedidoExistenciaLotesList = new PedidoExistenciaLoteDaoImpl(parent_activity).findByDynamicWhere(" id_pedido_movil=" + detalle.getIdMovilPedido());
       ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDao = new ExistenciaLoteEmpleadoDaoImpl(parent_activity);
       String strLotes="";
       int cont=0;
       if(pedidoExistenciaLotesList!=null && pedidoExistenciaLotesList.size()>0){
           for(PedidoExistenciaLote pel : pedidoExistenciaLotesList){
               Log.v("NombreProducto", detalle.getDescripcion());
               List<ExistenciaLoteEmpleado> existenciaLoteEmpleadoList = existenciaLoteEmpleadoDao.findByDynamicWhere(" id_lote=" + pel.getIdLote());
               if(existenciaLoteEmpleadoList!=null && existenciaLoteEmpleadoList.size() > 0){
                   Log.v("NombreProducto", ((ExistenciaLoteEmpleado)existenciaLoteEmpleadoList.get(0)).getLote());
                   if(cont == 0){
                       if(((ExistenciaLoteEmpleado)existenciaLoteEmpleadoList.get(0)).getConcepto() == detalle.getIdServerConcepto()) {
                           ++cont;
                           strLotes = " -Lote: " + ((ExistenciaLoteEmpleado)existenciaLoteEmpleadoList.get(0)).getLote();
                       }

                   }else if(cont > 0){
                       if(((ExistenciaLoteEmpleado)existenciaLoteEmpleadoList.get(0)).getConcepto() == detalle.getIdServerConcepto()) {
                           ++cont;
                           strLotes = strLotes + ", " + ((ExistenciaLoteEmpleado) existenciaLoteEmpleadoList.get(0)).getLote();
                       }

                   }
               }
           }
           // Prints a line whenever the order has any lots, even if none matched this product,
           // which prints an empty line.
           posPtr.printText(strLotes + "\n", 1, 0, 0);
       }

        String desc2 = detalle.getCantidad() + " x  " + Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario());

        PedidoProductoMovilBO pedidoProductoBo = new PedidoProductoMovilBO(parent_activity);

        // Products sold in bulk show weight instead of units. Non-integer bulk items show
        // kilograms at price per kilogram; integer bulk items show count x unit weight x price.
        if (pedidoProductoBo.esProductoVendidoGranel(detalle)){
            if (!pedidoProductoBo.esProductoVendidoGranelEntero(detalle)) {
                desc2 = Converter.doubleToStringFormatTresDecimales(detalle.getCantidadPeso()) + "Kg a " +
                        Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario()) + "/Kg";
            } else {

                ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(
                        parent_activity);

                ConceptoMovil conceptoMovil = conceptoMovilDao.findByServerIdInventario(
                        detalle.getIdServerConcepto(), detalle.getIdInventario());

                // "-" is shown when the concept row for this inventory cannot be found.
                String strPesoProducto = "-";

                if (conceptoMovil != null) {
                    strPesoProducto =
                            Converter.doubleToStringFormatTresDecimales(conceptoMovil.getPesoProducto());
                }

                desc2 = detalle.getCantidad() + "x" +
                        (strPesoProducto + "Kgx" + new PermisoAplicacionMovilBO(
                                parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                                Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario()));
            }
        }
        // This method pads the quantity column with mode 1, while the partial-order method uses
        // mode 2 for the same column.
        desc2 = StringManage.getExactString(desc2, 18, ' ', 1);


        String desc3 = " " + StringManage.getValidString(Converter.doubleToStringFormatMexico(importe));
        desc3 = StringManage.getExactString(desc3, 12, ' ', 1);

        desc2 = desc2 + " " + desc3;

        posPtr.printText(desc2 + "\n", 1, 0, 0);

        if (detalle.getDescuentoPorcentaje() != 0) {
            posPtr.printText(" Descuento: " + Converter.doubleToStringFormatMexico(detalle.getDescuentoPorcentaje()) + "\n", 1, 0, 0);
        } else if (detalle.getDescuentoMonto() != 0) {
            posPtr.printText(" Descuento: " + new PermisoAplicacionMovilBO(
                    parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                    + Converter.doubleToStringFormatMexico(detalle.getDescuentoMonto()) + "\n", 1, 0, 0);
        }


    }

    /**
     * Joins the fiscal address fields in upper case with single spaces; the interior number
     * appears only when it is present. Returns an empty string for a null location.
     */
    public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacion) {
        StringBuffer direccion = new StringBuffer();
        if (ubicacion != null) {
            direccion.append(StringManage.getValidString(ubicacion.getCalle()).toUpperCase(Locale.US));
            direccion.append(" ");
            direccion.append(StringManage.getValidString(ubicacion.getNumExt()).toUpperCase(Locale.US));
            direccion.append(" ");
            if (StringManage.getValidString(ubicacion.getNumInt()).length() > 0) {
                direccion.append(" int. " + StringManage.getValidString(ubicacion.getNumInt()).toUpperCase(Locale.US));
                direccion.append(" ");
            }

            direccion.append(StringManage.getValidString(ubicacion.getColonia()).toUpperCase(Locale.US));
            direccion.append(" ");
            direccion.append(StringManage.getValidString(ubicacion.getMunicipio()).toUpperCase(Locale.US));
            direccion.append(" ");
            direccion.append(StringManage.getValidString(ubicacion.getEstado()).toUpperCase(Locale.US));
            direccion.append(" ");
            direccion.append("C.P. " + StringManage.getValidString(ubicacion.getCodigoPostal()));
        }
        return direccion.toString();
    }

    // Splits long text into lines of 28 characters, adding a hyphen where a word is cut
    public String multilineString(String cadena, int gg_nColumns) {
        String cadenaNueva = "";
        // Text of 31 characters or fewer is returned unchanged, although the wrapping itself uses
        // 28-character chunks; the gg_nColumns argument is not read.
        if (cadena.length() > 31) {
            // Walks the text in 28-character steps; once at most 29 characters remain (index + 29
            // >= length), the tail is emitted whole and unwrapped. Example: a 40-character string
            // gives chars 0-27 plus a break, then the remaining 12 characters.
            for (int index = 0; index < cadena.length(); index += 28) {
                if (index + 29 >= cadena.length()) {
                    cadenaNueva += cadena.substring(index, cadena.length());
                } else {
                    Log.d("Ultimo", "*" + cadena.charAt(index + 27) + "*");
                    // Position index + 27 is the last character of the current 28-character chunk;
                    // the hyphen is added only when that character is not whitespace. The chunk is
                    // cut at exactly 28 either way, so a word is split mid-way.
                    if (Character.isWhitespace(cadena.charAt(index + 27)))
                        cadenaNueva += cadena.substring(index, index + 28) + "\n";
                    else cadenaNueva += cadena.substring(index, index + 28) + "-\n";
                }
            }
            return cadenaNueva;
        } else return cadena;
    }

    /**
     * Builds the start of a reporting window that begins at hour rangoHoras. Any exception is
     * printed and the current time is returned instead.
     */
    private Date getFechaInicio(int rangoHoras) {

        Date fecha_inicial = new Date();

        try {

            Calendar calendar_temp = Calendar.getInstance();

            int horaActual = calendar_temp.get(Calendar.HOUR_OF_DAY);

            calendar_temp.set(Calendar.HOUR_OF_DAY, 0);

            calendar_temp.set(Calendar.MINUTE, 0);

            calendar_temp.set(Calendar.SECOND, 0);

            // With rangoHoras <= 0 the start stays at midnight today, and the day is never shifted
            // back because horaActual is never below zero.
            if (rangoHoras > 0) {
                calendar_temp.set(Calendar.HOUR_OF_DAY, rangoHoras);
            }

            // When the current hour is before the cutoff hour, the range started on the previous
            // day. Example: rangoHoras = 6 at 03:00 gives yesterday 06:00:00; at 08:00 it gives
            // today 06:00:00.
            if (horaActual < rangoHoras) {
                calendar_temp.add(Calendar.DAY_OF_YEAR, -1);
            }

            fecha_inicial.setTime(calendar_temp.getTimeInMillis());
            Log.d(":::::::::::::", "Fecha de inicio " + DateManage.dateTimeToHumanReadableString(fecha_inicial));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return fecha_inicial;


    }

    /**
     * Builds the end of the same window as getFechaInicio. On an exception it prints the error and
     * returns the current time.
     */
    private Date getFechaHasta(int rangoHoras) {
        Date fecha_hasta = new Date();

        try {

            Calendar calendar_temp = Calendar.getInstance();

            int horaActual = calendar_temp.get(Calendar.HOUR_OF_DAY);

            // With rangoHoras <= 0 the end is 23:59:59 today. Milliseconds are not cleared here or
            // in getFechaInicio and keep the current instant's value.
            calendar_temp.set(Calendar.HOUR_OF_DAY, 23);

            calendar_temp.set(Calendar.MINUTE, 59);

            calendar_temp.set(Calendar.SECOND, 59);

            if (rangoHoras > 0) {
                // The end hour is one before the cutoff, at :59:59. Example: rangoHoras = 6 gives
                // 05:59:59.
                calendar_temp.set(Calendar.HOUR_OF_DAY, rangoHoras - 1);
                // The check is strictly greater, so during the cutoff hour itself (horaActual ==
                // rangoHoras) the end stays on today at rangoHoras - 1:59:59, before the start
                // returned by getFechaInicio for the same hour.
                if (horaActual > rangoHoras) {
                    calendar_temp.add(Calendar.DAY_OF_YEAR, 1);
                }
            }


            fecha_hasta.setTime(calendar_temp.getTimeInMillis());


        } catch (Exception e) {
            e.printStackTrace();
        }

        return fecha_hasta;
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
}
