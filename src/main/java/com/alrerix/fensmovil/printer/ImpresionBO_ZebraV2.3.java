package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import com.fenrino.p25.prints.TextPrinterZebraV2;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.ws.GpWsResponse;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Builds the receipt text sent to the Zebra printer, one positioned text command per line. The
 * withPrint field carries the vertical position between the detail helpers, so one instance's
 * calls append to a single growing layout.
 */
public class ImpresionBO_ZebraV2 {

    private Context parent_activity = null;
    private boolean isCancelacion = false;
    private boolean noAgruparPorMarcas = false;
    /**
     * Y position of the last line written, in printer dots. Each detail line first adds 30 and
     * then uses the new value, so the first product name lands at 70. The field is never reset
     * here, so a new receipt needs a fresh instance or this field set back to its starting value.
     */
    int withPrint = 40;

    private String agregarDetallePedido(PedidoProductoMovil producto) {
        String receiptText = "";
        // The line total is the stored subtotal rounded half-up to 2 decimals, for example 10.005
        // becomes 10.01. Any discount printed below is shown for information only and is not
        // subtracted here.
        double tMonto = new BigDecimal(producto.getSubtotal()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        String nombreProducto = "";
        String cantidadProducto = "-";
        String marcaProducto = "";
        cantidadProducto = String.valueOf(producto.getCantidad());
        // The quantity is left-padded to 6 characters, for example "2.0" becomes "   2.0". Nothing
        // below prints this padded value.
        for (int i = cantidadProducto.length(); i < 6; i++) {
            cantidadProducto = " " + cantidadProducto;
        }
        // The brand is looked up and appended in brackets only when products are not grouped by
        // brand. An empty or missing brand adds nothing but the trailing space.
        if (noAgruparPorMarcas) {
            ConceptoMovilBO conceptoBO = new ConceptoMovilBO(this.parent_activity);
            ConceptoMovil concepto = conceptoBO.findByServerConcepto(producto.getIdServerConcepto());
            if (concepto != null) {
                if (StringManage.getValidString(concepto.getMarca()).length() > 0) {
                    marcaProducto = "[" + StringManage.getValidString(concepto.getMarca()) + "]";
                }
            }
        }
        nombreProducto = StringManage.getValidString(producto.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(producto.getIdentificacion()).toUpperCase() + " " + marcaProducto.toUpperCase();
        // Every printed line advances the shared Y cursor by 30 before it is drawn. Adding or
        // removing a line without this step would print two lines on top of each other.
        withPrint = withPrint + 30;
        receiptText = receiptText + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(StringManage.getValidString(nombreProducto), 32, ' ', 2)  , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );
        PedidoExistenciaLoteDaoImpl loteDaoimpl = new PedidoExistenciaLoteDaoImpl(this.parent_activity);
        String whereLote = " id_pedido_movil=" + producto.getIdMovilPedido();
        List<PedidoExistenciaLote> list = loteDaoimpl.findByDynamicWhere(whereLote);
        ExistenciaLoteEmpleadoDaoImpl loteEmpdaoimpl = new ExistenciaLoteEmpleadoDaoImpl(this.parent_activity);
        String whereLoteEmp = "";
        int numLotes = 0;
        // The separator after the lots is printed whenever the order has lot links, even if none
        // of them matched this product. In that case it appears with no lot lines above it.
        if (list != null && list.size() > 0) {
            String loteDesc = "";
            for (PedidoExistenciaLote pel: list) {
                Log.v("NombreProducto", producto.getDescripcion());
                whereLoteEmp = " id_lote=" + pel.getIdLote();
                // Only the first row returned for each lot id is used. Any further rows for the
                // same lot are ignored.
                List<ExistenciaLoteEmpleado> listempLote = loteEmpdaoimpl.findByDynamicWhere(whereLoteEmp);
                if (listempLote != null) {
                    if (listempLote.size() > 0) {
                        Log.v("NombreProducto", listempLote.get(0).getLote());
                        // Only the first matching lot gets the "-Lote:" heading. Each later lot is
                        // printed on its own line, prefixed with ", ", so the lots read as a list
                        // under one heading.
                        if (numLotes == 0) {
                            // A lot is printed only when the first inventory row found for it
                            // belongs to the same concept as this product. Rows with other
                            // concepts are skipped and do not count toward numLotes.
                            if (listempLote.get(0).getConcepto() == producto.getIdServerConcepto() ) {
                                numLotes += 1;
                                loteDesc = "-Lote:";
                                withPrint = withPrint + 30;
                                receiptText = receiptText + TextPrinterZebraV2.addTextLeft(loteDesc, TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
                                withPrint = withPrint + 30;
                                receiptText = receiptText + TextPrinterZebraV2.addTextLeft( " " + listempLote.get(0).getLote() , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

                            }

                        } else {
                            if (numLotes > 0) {
                                if (listempLote.get(0).getConcepto() == producto.getIdServerConcepto() ) {
                                    numLotes += 1;
                                    withPrint = withPrint + 30;
                                    receiptText = receiptText + TextPrinterZebraV2.addTextLeft( ", " + listempLote.get(0).getLote() , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

                                }
                            }
                        }

                    }
                }

            }
            withPrint = withPrint + 30;
            receiptText = receiptText + TextPrinterZebraV2.createLineSeparator1(withPrint);
        }


        // Default quantity line, for example "3 x $12.50" using the configured currency symbol. It
        // is replaced below for products sold by weight.
        nombreProducto = producto.getCantidad() + " x " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getPrecioUnitario());
        PedidoProductoMovilBO ppBO = new PedidoProductoMovilBO(this.parent_activity);
        // Bulk products sold by fractional weight print the weight with three decimals and a price
        // per kilogram, with no currency symbol. Bulk products sold in whole units print units x
        // unit weight x price. When the concept is not found, the weight shows as "-".
        if (ppBO.esProductoVendidoGranel(producto)) {
            if (!ppBO.esProductoVendidoGranelEntero(producto)) {
                nombreProducto = (Converter.doubleToStringFormatTresDecimales(producto.getCantidadPeso()) + "Kg a " + Converter.doubleToStringFormatMexico(producto.getPrecioUnitario()) + "/Kg");
            } else {
                ConceptoMovilDaoImpl conceptoDaoImpl = new ConceptoMovilDaoImpl(this.parent_activity);
                ConceptoMovil concepto = conceptoDaoImpl.findByServerIdInventario(producto.getIdServerConcepto(), producto.getIdInventario());
                String peso = "-";
                if (concepto != null) {
                    peso = Converter.doubleToStringFormatTresDecimales(concepto.getPesoProducto());
                }
                nombreProducto = (producto.getCantidad() + "x" + peso + "Kgx" + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getPrecioUnitario()));
            }
        }
        withPrint = withPrint + 30;
        // The quantity text is fitted to 18 characters and the amount to 12, joined by one space.
        // That gives 31 columns, one fewer than the 32 used for the name line above.
        receiptText = receiptText + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(nombreProducto, 18, ' ', 2) + " " + StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(tMonto)), 12, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );

        // A percentage discount takes priority. The fixed discount amount is printed only when the
        // percentage is zero, so at most one discount line appears per product.
        if (producto.getDescuentoPorcentaje() != 0) {
            withPrint = withPrint + 30;
            receiptText = receiptText + TextPrinterZebraV2.addTextLeft("Descuento: " + Converter.doubleToStringFormatMexico(producto.getDescuentoPorcentaje()), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );

        }else if (producto.getDescuentoMonto() != 0) {
            withPrint = withPrint + 30;
            receiptText = receiptText + TextPrinterZebraV2.addTextLeft("Descuento: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getDescuentoMonto()), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );
        }
        return receiptText;
    }

    /**
     * Prints one product of a partially delivered order. esEntregado selects between the delivered
     * part and the pending remainder (quantity minus delivered), and each part gets its own amount
     * at unit price × that quantity.
     */
    private String agregarDetallePedidoParcial(PedidoProductoMovil producto, boolean esEntregado) {
        String preferencesData = "";

        String nombreProducto = "";
        String cantidadProducto = "-";
        String marcaProducto = "";
        double tMonto = 0;
        if (esEntregado) {
            // The amount always uses the delivered quantity. The quantity shown switches to the
            // full ordered amount when the status is 1, so in that case the printed quantity and
            // amount can differ.
            tMonto = new BigDecimal(producto.getPrecioUnitario() * producto.getCantidadEntregada()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            double cant = producto.getCantidad();
            if (producto.getEstatus() == 1) {
                cant = producto.getCantidad();
            } else {
                cant = producto.getCantidadEntregada();
            }
            cantidadProducto = String.valueOf(cant);
            for (int i = cantidadProducto.length(); i < 6; i++) {
                cantidadProducto = " " + cantidadProducto;
            }
            if (noAgruparPorMarcas) {
                ConceptoMovilBO conceptoBO = new ConceptoMovilBO(this.parent_activity);
                ConceptoMovil concepto = conceptoBO.findByServerConcepto(producto.getIdServerConcepto());
                if (concepto != null) {
                    if (StringManage.getValidString(concepto.getMarca()).length() > 0) {
                        marcaProducto = "[" + StringManage.getValidString(concepto.getMarca()) + "]";
                    }
                }
            }
            nombreProducto = StringManage.getValidString(producto.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(producto.getIdentificacion()).toUpperCase() + " " + marcaProducto.toUpperCase();
            withPrint = withPrint + 30;
            preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(StringManage.getValidString(nombreProducto), 32, ' ', 2)  , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );
            nombreProducto = cant + " x " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getPrecioUnitario());
            withPrint = withPrint + 30;
            preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(nombreProducto, 18, ' ',2 ) + " " + StringManage.getExactString(StringManage.getValidString(  new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(tMonto)), 12, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );

            if (producto.getDescuentoPorcentaje() != 0) {
                withPrint = withPrint + 30;
                preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft("Descuento: " + Converter.doubleToStringFormatMexico(producto.getDescuentoPorcentaje()) , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );

            }else if (producto.getDescuentoMonto() != 0) {
                withPrint = withPrint + 30;
                preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft("Descuento: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getDescuentoMonto()) , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );
            }

        }else {
            // The pending amount is unit price × (ordered − delivered), rounded half-up to 2
            // decimals. For example, 5 ordered, 2 delivered at 10.00 gives 30.00. If more was
            // delivered than ordered, this is negative.
            tMonto = new BigDecimal(producto.getPrecioUnitario() * (producto.getCantidad() - producto.getCantidadEntregada())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            cantidadProducto = String.valueOf(producto.getCantidad() - producto.getCantidadEntregada());
            for (int i = cantidadProducto.length(); i < 6; i++) {
                cantidadProducto = " " + cantidadProducto;
            }
            if (noAgruparPorMarcas) {
                ConceptoMovilBO conceptoBO = new ConceptoMovilBO(this.parent_activity);
                ConceptoMovil concepto = conceptoBO.findByServerConcepto(producto.getIdServerConcepto());
                if (concepto != null) {
                    if (StringManage.getValidString(concepto.getMarca()).length() > 0) {
                        marcaProducto = "[" + StringManage.getValidString(concepto.getMarca()) + "]";
                    }
                }
            }
            // Unlike the delivered branch, the brand here is appended without upper-casing.
            nombreProducto = StringManage.getValidString(producto.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(producto.getIdentificacion()).toUpperCase() + " " + marcaProducto;
            withPrint = withPrint + 30;
            preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(StringManage.getValidString(nombreProducto), 32, ' ', 2)  , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );
            nombreProducto = (producto.getCantidad() - producto.getCantidadEntregada()) + " x " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getPrecioUnitario());
            withPrint = withPrint + 30;
            preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft(StringManage.getExactString( nombreProducto , 18, ' ',2) + " " + StringManage.getExactString(StringManage.getValidString(  new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(tMonto)), 12, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );
            if (producto.getDescuentoPorcentaje() != 0) {
                withPrint = withPrint + 30;
                preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft("Descuento: " + Converter.doubleToStringFormatMexico(producto.getDescuentoPorcentaje()) , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );

            }else if (producto.getDescuentoMonto() != 0) {
                withPrint = withPrint + 30;
                preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft("Descuento: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getDescuentoMonto()) , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );
            }

        }
        return preferencesData;
    }


    /**
     * Builds a complete card payment voucher as CPCL commands. Each line is preceded by an
     * alignment command and placed at x = 20 and y = withh, which grows by 30 per line. It relies
     * on the shared withPrint cursor.
     */
    private String getReceiptTDC(GpWsResponse resultadoPagoDto, BancoOperacionMovil bancoOperacionMovilDto) {
        String preferencesData = "";
        // The application context is expected to be the session object. The stored preferences are
        // reloaded only if it comes back null.
        DatosSesion appSesion = (DatosSesion) this.parent_activity.getApplicationContext();
        if (appSesion == null) {
            DatosSesionBO datosSesion = new DatosSesionBO(parent_activity, null);
            datosSesion.loadPreferences();
            appSesion = datosSesion.getAppSesion();
        }
        WsItemSucursal datosEmpresa = appSesion.getDatosEmpresa();
        int withh = 40;
        int width = 20;
        preferencesData = preferencesData + "CENTER\r\n";
        preferencesData = preferencesData + "TEXT" + " " + "0" + " " + "0" + " " + width + " " + withh + " **********************************\r\n";

        // The legal name and the trade name are each printed only when their flag equals exactly
        // 1.
        if (appSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            withh = withh + 30;
            preferencesData = preferencesData + "CENTER\r\n";
            preferencesData = preferencesData + "TEXT" + " " + "0" + " " + "0" + " " + width + " " + withh +  " " + datosEmpresa.getRazonSocial() + "\r\n";
        }
        if (appSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
            withh = withh + 30;
            preferencesData = preferencesData + "CENTER\r\n";
            preferencesData = preferencesData + "TEXT" + " " + "0" + " " + "0" + " " + width + " " + withh +  " " + datosEmpresa.getNombreComercial() + "\r\n";
        }
        withh = withh + 30;
        preferencesData = preferencesData + "CENTER\r\n";
        preferencesData = preferencesData + "TEXT" + " " + "0" + " " + "0" + " " + width + " " + withh + " **********************************\r\n";
        withh = withh + 30;
        preferencesData = preferencesData + "LEFT\r\n";
        preferencesData = preferencesData + "TEXT" + " 0 0 " + width + " " + withh + " Fecha imp. " + DateManage.dateTimeToHumanReadableString(new Date()) + "\r\n";
        withh = withh + 30;
        preferencesData = preferencesData + "LEFT\r\n";
        preferencesData = preferencesData + "TEXT" + " 0 0 " + width + " " + withh + " " + (this.isCancelacion() ? "CANCELACION\r\n" : "VENTA\r\n");
        withh = withh + 30;
        preferencesData = preferencesData + "LEFT\r\n";
        preferencesData = preferencesData + "TEXT" + " 0 0 " + width + " " + withh + " " + getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()) + "\r\n";
        withh = withh + 30;
        preferencesData = preferencesData + "CENTER\r\n";
        preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " Terminal []" + "\r\n";
        withh = withh + 30;
        preferencesData = preferencesData + "CENTER\r\n";
        // This line and several below put two spaces before the Y value. Commands are
        // space-separated, so the spacing has to stay consistent with what the printer accepts.
        preferencesData = preferencesData + "T" + " 0 0 " + width + "  " + withh +  " " + (this.isCopyReceipt() ? "COPIA CLIENTE" : "ORIGINAL") + "\r\n";
        withh = withh + 30;
        preferencesData = preferencesData + "LEFT\r\n";
        preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " " +  " NUMERO DE TARJETA "+ bancoOperacionMovilDto.getPrintableCardNumber() + "\r\n";
        withh = withh + 30;
        preferencesData = preferencesData + "LEFT\r\n";
        preferencesData = preferencesData + "T" + " 0 0 " + width + "  " + withh +  " " + bancoOperacionMovilDto.getBancoOperIssuingBank() + " " + StringManage.getValidString(bancoOperacionMovilDto.getBancoOperType())+ "\r\n";

        // Approved payments print authorization, operation id and EMV data (ARQC, AID, TSI, REF).
        // Declined ones print the processor message and the error code, with an empty string when
        // the error code is null.
        if (resultadoPagoDto.isAprobado()) {
            withh = withh + 30;
            preferencesData = preferencesData + "CENTER\r\n";
            // The font size field is 3 here instead of 0, to make the APROBADA status stand out.
            preferencesData = preferencesData + "T" + " 0 " + 3 + " " + width + " " + withh + " " +  " APROBADA "+ "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " " + " AUT: " + bancoOperacionMovilDto.getBancoAuth()+ "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " OPER: " + bancoOperacionMovilDto.getBancoOrderId() + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " ARQC: " + StringManage.getValidString(bancoOperacionMovilDto.getDataArqc()) + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " AID: " + StringManage.getValidString(bancoOperacionMovilDto.getDataAid()) + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " TSI: " + StringManage.getValidString(bancoOperacionMovilDto.getDataTsi()) + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " REF: " + StringManage.getValidString(bancoOperacionMovilDto.getDataRef()) + "\r\n";

        } else {
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 " + 3 + " " + width + " " + withh + " DECLINADA "+ "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " " + StringManage.getValidString(resultadoPagoDto.getProcReturnMsg())+ " \r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " CcErrCode: " + (resultadoPagoDto.getCcErrCode() != null ? resultadoPagoDto.getCcErrCode() : "") + " \r\n";
        }
        withh = withh + 30;
        preferencesData = preferencesData + "CENTER\r\n";
        // The amount line uses font size 4, and the total is taken as the preformatted string from
        // the bank operation, not reformatted here.
        preferencesData = preferencesData + "T" + " 0 " + 4 + " " + width + " "+ withh + " IMPORTE: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() +  bancoOperacionMovilDto.getTotal_stringVal() + "\r\n";
        withh = withh + 30;
        preferencesData = preferencesData + "LEFT\r\n";
        preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " " + bancoOperacionMovilDto.getBancoOperFecha() + "\r\n";
        // The signature line, cardholder name and promissory text are printed only for approved
        // sales, never for cancellations or declines. That adds 14 lines, or 420 dots, to the
        // label height.
        if (!this.isCancelacion && resultadoPagoDto.isAprobado()) {
            withh = withh + 30;
            preferencesData = preferencesData + "CENTER\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " " +   "FIRMA______________________" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "CENTER\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + StringManage.getValidString(bancoOperacionMovilDto.getNombreTitular()) + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "Por este pagare me obligo incondicionalmente a pagar a la" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "orden de la sociedad emisora de la tarjeta de credito cuyo" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "n\u00famero aparece en este titulo, el importe del mismo," + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "bajo los terminos y condiciones establecidos en el contrato de" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "apertura de credito que tenga celebrado con la misma sociedad." + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + " En caso de operaciones con tarjeta de debito expresamente" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "reconozco y acepto que este recibo es el comprobante de la" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "operacion realizada, misma que se consigna en el anverso y" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "tendra pleno valor probatorio y fuerza legal, en virtud de" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "lo que firme personalmente, y/o digite mi n\u00famero de identificacion personal como firma" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "electronica, el cual es exclusivo de mi responsabilidad manifestando plena" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "conformidad al respecto." + "\r\n";
        }
        withh = withh + 30;
        preferencesData = preferencesData + "LEFT\r\n";
        preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + this.parent_activity.getResources().getText(R.string.recibo_footer_link).toString() + "\r\n";
        preferencesData = preferencesData + "PRINT\r\n";
        // Label header goes first; its height depends on the last line written
        preferencesData = "! 0 200 200 " + (withh + 60) + " 1\r\nENCODING UTF-8\r\n" + preferencesData;
        return preferencesData;

    };
}
