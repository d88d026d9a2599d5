package com.alrerix.fensmovil.printer;
import android.content.Context;
import android.util.Log;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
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
import com.alrerix.fensmovil.util.StringManage;
import java.math.BigDecimal;
import java.util.List;

/**
 * Prints order lines on a Bluetooth printer through the static BluetoothPrintDriver, so every
 * block sends align and bold settings, runs them with excute() and then calls ClearData() to keep
 * one block's buffered bytes out of the next.
 */
public class ImpresionBO_Rongta {
    private Context parent_activity = null;
    private boolean noAgruparPorMarcas = false;

    /**
     * Prints one product of a full order: the description line, the lot numbers, the quantity by
     * price and amount line, and an optional discount line. The brand is looked up only when
     * noAgruparPorMarcas is true.
     */
    private void agregarDetallePedido(PedidoProductoMovil movil) {
        // The subtotal is rounded half up to two decimals before printing, so 12.345 prints as
        // 12.35.
        BigDecimal bcimporte = new BigDecimal(movil.getSubtotal());
        bcimporte = bcimporte.setScale(2, BigDecimal.ROUND_HALF_UP);
        double importeFinal = bcimporte.doubleValue();
        String cantidad = String.valueOf(movil.getCantidad());
        // Pads the quantity on the left to six characters, so "2.0" becomes "   2.0". The padded
        // value is not used in any printed line.
        for (int tamanioCadena = StringManage.getValidString(cantidad).length(); tamanioCadena < 6; tamanioCadena++) {
            cantidad = " " + cantidad;
        }
        String tmp_marca = "";
        // The brand is added in brackets only when the product's concept has a non-empty brand, so
        // an empty brand adds no "[]".
        if (noAgruparPorMarcas == true) {
            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
            ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(movil.getIdServerConcepto());
            tmp_marca = "";
            if (conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).length() > 0)
                tmp_marca = "[" + StringManage.getValidString(conceptoMovil.getMarca()) + "]";
        }
        // getDescripcion() is not passed through getValidString here, unlike in the partial
        // method, so a null description throws before anything is printed.
        String tmp_descripcion = movil.getDescripcion().toUpperCase() + " " + StringManage.getValidString(movil.getIdentificacion()).toUpperCase() + " " + tmp_marca.toUpperCase();
        BluetoothPrintDriver.AddAlignMode((byte) 0);
        BluetoothPrintDriver.AddBold((byte) 0);
        BluetoothPrintDriver.excute();

        // Counts the lots printed for this product. The first printed lot is preceded by " " and
        // each later one by ", ", which keeps them on one comma-separated line.
        int contadorLotes = 0;
        BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(tmp_descripcion), 45, ' ', 2));
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.ClearData();

        // Lotes del producto: el primero con " " y los siguientes con ", "
        PedidoExistenciaLoteDaoImpl pedidoExistenciaLoteDaoImpl = new PedidoExistenciaLoteDaoImpl(parent_activity);
        // Lots are looked up by the order's id_pedido_movil, so they can belong to any product of
        // the order. The concept check below keeps only this product's lots.
        List<PedidoExistenciaLote> pedidoExistenciaLotes = pedidoExistenciaLoteDaoImpl.findByDynamicWhere(" id_pedido_movil=" + movil.getIdMovilPedido() + "");
        ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDaoImpl = new ExistenciaLoteEmpleadoDaoImpl(parent_activity);
        if (pedidoExistenciaLotes != null && pedidoExistenciaLotes.size() > 0) {
            for (PedidoExistenciaLote pedidoExistenciaLote : pedidoExistenciaLotes) {
                Log.v("NombreProducto", movil.getDescripcion());
                // Only the first stock row for each lot id is used. A lot with no stock rows is
                // skipped, and contadorLotes stays unchanged.
                List<ExistenciaLoteEmpleado> existenciaLoteEmpleados = existenciaLoteEmpleadoDaoImpl.findByDynamicWhere(" id_lote=" + pedidoExistenciaLote.getIdLote());
                if (existenciaLoteEmpleados != null && existenciaLoteEmpleados.size() > 0) {
                    Log.v("NombreProducto", existenciaLoteEmpleados.get(0).getLote());
                    if (contadorLotes == 0) {
                        // The concept is compared with ==. A lot whose concept differs is skipped
                        // without counting, so the next matching lot still gets the " " prefix.
                        if (existenciaLoteEmpleados.get(0).getConcepto() == movil.getIdServerConcepto()) {
                            contadorLotes++;
                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.AddBold((byte) 0);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(" " + existenciaLoteEmpleados.get(0).getLote());
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                        }
                    } else if (contadorLotes > 0) {
                        if (existenciaLoteEmpleados.get(0).getConcepto() == movil.getIdServerConcepto()) {
                            contadorLotes++;
                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.AddBold((byte) 0);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(", " + existenciaLoteEmpleados.get(0).getLote());
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                        }
                    }
                }
            }
        }
        // This is the default price text, for example "3 x  45.00", and it keeps the double space.
        String tmp_precios = movil.getCantidad() + " x  " + Converter.doubleToStringFormatMexico(movil.getPrecioUnitario());
        PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(parent_activity);
        // For bulk products the text changes. A fractional weight prints as "1.250Kg a 45.00/Kg".
        // A whole-unit bulk product prints the count times the unit weight times the price, for
        // example "3x0.500Kgx$45.00". The weight shows "-" when the concept is not found for that
        // inventory.
        if (pedidoProductoMovilBO.esProductoVendidoGranel(movil)) {
            if (!pedidoProductoMovilBO.esProductoVendidoGranelEntero(movil)) {
                tmp_precios = Converter.doubleToStringFormatTresDecimales(movil.getCantidadPeso()) + "Kg a " + Converter.doubleToStringFormatMexico(movil.getPrecioUnitario()) + "/Kg";
            } else {
                ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(parent_activity);
                ConceptoMovil conceptoMovil = conceptoMovilDao.findByServerIdInventario(movil.getIdServerConcepto(), movil.getIdInventario());
                String tmpPesoProducto = "-";
                if (conceptoMovil != null) {
                    tmpPesoProducto = Converter.doubleToStringFormatTresDecimales(conceptoMovil.getPesoProducto());
                }
                tmp_precios = movil.getCantidad() + "x" + tmpPesoProducto + "Kgx" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(movil.getPrecioUnitario());
            }
        }
        BluetoothPrintDriver.AddAlignMode((byte) 0);
        BluetoothPrintDriver.AddBold((byte) 0);
        BluetoothPrintDriver.excute();
        // Both parts of this line are fit to 30 characters each, left part first and right-aligned
        // amount second, plus one space between them.
        BluetoothPrintDriver.printString( //Esta es la linea  de la Cantidad x Precio_Unitario
                StringManage.getExactString(tmp_precios, 30, ' ',
                        2)
                        + " " + //Esta es la linea del Importe
                        StringManage.getExactString(" " +
                                        StringManage
                                                .getValidString(Converter
                                                        .doubleToStringFormatMexico(
                                                                importeFinal)),
                                30, ' ', 1)
        );
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.ClearData();
        // A percentage discount takes precedence. The amount discount prints only when the
        // percentage is exactly 0. The percentage is printed without a % sign.
        if (movil.getDescuentoPorcentaje() != 0) {
            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.AddBold((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(" Descuento: " + Converter
                    .doubleToStringFormatMexico(movil
                            .getDescuentoPorcentaje()));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
        } else {
            if (movil.getDescuentoMonto() != 0) {
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.AddBold((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver
                        .printString(
                                " Descuento: " + new PermisoAplicacionMovilBO(
                                        parent_activity)
                                        .getPermisosAplicacion()
                                        .getMonedaSimbolo()
                                        + Converter
                                        .doubleToStringFormatMexico(movil
                                                .getDescuentoMonto()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }
        }
    }
    /**
     * Imprime el detalle de un producto en una entrega parcial: nombre del
     * producto, cantidad, precio e importe.
     *
     * @param pedidoProductoMovil producto a agregar al ticket
     * @param cantidad_entregada  true para imprimir la cantidad entregada, false para la cantidad pendiente
     */
    private void agregarDetallePedidoParcial(PedidoProductoMovil pedidoProductoMovil, boolean cantidad_entregada) {
        BigDecimal bcimporte;
        double importeFinal;
        String cantidadAVender;
        if (cantidad_entregada) {
            // The delivered amount is the unit price times the delivered quantity, rounded half up
            // to two decimals, for example 10.5 × 3 = 31.50.
            bcimporte = new BigDecimal(
                    pedidoProductoMovil.getPrecioUnitario()
                            * pedidoProductoMovil.getCantidadEntregada());
            bcimporte = bcimporte.setScale(2, BigDecimal.ROUND_HALF_UP);
            importeFinal = bcimporte.doubleValue();

            double tmpCantidadAVender = 0;
            // With estatus 1 the full ordered quantity is shown, but the amount above still uses
            // the delivered quantity.
            if (pedidoProductoMovil.getEstatus() == 1) {
                tmpCantidadAVender = pedidoProductoMovil.getCantidad();
            } else {
                tmpCantidadAVender = pedidoProductoMovil.getCantidadEntregada();
            }
            cantidadAVender = String.valueOf(tmpCantidadAVender);
            // The padded cantidadAVender is not printed, and neither is the padded string in the
            // pending branch.
            for (int tamanioCadena = StringManage.getValidString(
                    cantidadAVender).length(); tamanioCadena < 6; tamanioCadena++) {
                cantidadAVender = " " + cantidadAVender;
            }
            String tmp_marca = "";
            if (noAgruparPorMarcas == true) {
                ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
                tmp_marca = "";
                if (conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).length() > 0)
                    tmp_marca = "[" + StringManage.getValidString(conceptoMovil.getMarca()) + "]";
            }
            String tmp_descripcion = StringManage.getValidString(pedidoProductoMovil.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(pedidoProductoMovil.getIdentificacion()).toUpperCase() + " " + tmp_marca.toUpperCase();
            // In this method no excute() runs between the format settings and printString; the
            // settings and the text go out together in a single excute().
            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.AddBold((byte) 0);
            BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(tmp_descripcion), 32, ' ', 2));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            // Price text with the currency symbol, for example "3.0 x $45.00". The quantity is a
            // double, so it always shows a decimal.
            String tmp_precios = tmpCantidadAVender + " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario());
            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.AddBold((byte) 0);
            BluetoothPrintDriver.printString(StringManage.getExactString(tmp_precios, 18, ' ', 2) + " " + StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(importeFinal)), 12, ' ', 1));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) {
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.AddBold((byte) 0);
                BluetoothPrintDriver.printString(" Descuento: " + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getDescuentoPorcentaje()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            } else {
                if (pedidoProductoMovil.getDescuentoMonto() != 0) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.AddBold((byte) 0);
                    BluetoothPrintDriver.printString(" Descuento: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getDescuentoMonto()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
            }
        } else {
            // The pending amount is the price times (ordered minus delivered), for example 45.00 ×
            // (5 − 2) = 135.00. If more was delivered than ordered, this goes negative and is
            // printed as it is.
            bcimporte = new BigDecimal(pedidoProductoMovil.getPrecioUnitario() * (pedidoProductoMovil.getCantidad() - pedidoProductoMovil.getCantidadEntregada()));
            bcimporte = bcimporte.setScale(2, BigDecimal.ROUND_HALF_UP);
            importeFinal = bcimporte.doubleValue();
            cantidadAVender = String.valueOf(pedidoProductoMovil.getCantidad() - pedidoProductoMovil.getCantidadEntregada());
            for (int tamanioCadena = StringManage.getValidString(
                    cantidadAVender).length(); tamanioCadena < 6; tamanioCadena++) {
                cantidadAVender = " " + cantidadAVender;
            }
            String tmp_marca = "";
            if (noAgruparPorMarcas == true) {
                ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
                tmp_marca = "";
                if (conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).length() > 0)
                    tmp_marca = "[" + StringManage.getValidString(conceptoMovil.getMarca()) + "]";
            }

            // In this branch the brand is not converted to upper case, unlike the description and
            // the identification.
            String tmp_descripcion = StringManage.getValidString(pedidoProductoMovil.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(pedidoProductoMovil.getIdentificacion()).toUpperCase() + " " + tmp_marca;
            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.AddBold((byte) 0);
            BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(tmp_descripcion), 32, ' ', 2));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            // Because of operator precedence, the subtraction is done before joining the strings,
            // so 5.0 − 2.0 prints as "3.0 x  45.00".
            String tmp_precios = pedidoProductoMovil.getCantidad() - pedidoProductoMovil.getCantidadEntregada() + " x  " + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario());
            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.AddBold((byte) 0);
            // Here the amount text has a space before and after the currency symbol, for example "
            // $ 135.00", all of it right-aligned in 12 characters.
            BluetoothPrintDriver.printString(StringManage.getExactString(tmp_precios, 18, ' ', 2) + " " + StringManage.getExactString(StringManage.getValidString(" " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(importeFinal)), 12, ' ', 1));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) {
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.AddBold((byte) 0);
                BluetoothPrintDriver.printString(" Descuento: " + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getDescuentoPorcentaje()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            } else {
                if (pedidoProductoMovil.getDescuentoMonto() != 0) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.AddBold((byte) 0);
                    BluetoothPrintDriver.printString(" Descuento: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getDescuentoMonto()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
            }
        }
    }
}
