package com.alrerix.fensmovil.vista.venta;

import android.util.Log;
import android.widget.Toast;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ConceptoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoImpuestoMovil;
import com.alrerix.fensmovil.dto.ImpuestoMovil;
import com.alrerix.fensmovil.dto.PaymentCardDto;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaImpuestoSesion;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WSResponse;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {

    protected double subtotal, impuestos, total, impuestosExtra;
    protected boolean applySubtotalTemp;
    protected double subtotalTemp;
    public int tipoImpuesto;
    private Venta pedido;
    private PaymentCardDto paymentCardDto;
    private PermisoAplicacionMovil permisos;

    // Calcula los impuestos de la venta según el tipo de facturación
    protected void addImpuestosVenta(int tipoFacturacion, final boolean impuestosIncluidos) {
        // Session tax entries are rebuilt from scratch on every call, so recalculating never
        // duplicates them.
        pedido.getImpuestosVenta().clear();

        subtotal = 0;
        impuestos = 0;
        total = 0;
        // Both billing modes start from the amount on the card rounded to cents. In the
        // per-product mode this value is replaced by the sum of the product lines when there are
        // any.
        subtotal = Converter.roundDouble(paymentCardDto.getTotal(), 2);
        int tipoShowDialog = 1;
        boolean preceder = true;

        // 0 means taxes apply to the whole transaction. Any other value means per-product taxes,
        // and the dialog is then shown in mode 2.
        if (tipoFacturacion == 0) {// Impuestos globales de la transacción
            procesarImpuestoGlobales(impuestosIncluidos);
            total = Converter.roundDouble(subtotal, 2) + Converter.roundDouble(impuestos, 2);

            tipoImpuesto = 0;
        } else {// impuesto detallado en cada producto de la transacción
            preceder = true;
            List<VentaProductoDto> listProductos = pedido.getProductosVenta();
            double totalProductos = 0.0;
            if (listProductos != null && listProductos.size() > 0) {
                // subtotalTemp keeps the card amount. From here on, subtotal is rebuilt as the sum
                // of the product lines.
                subtotalTemp = subtotal;
                subtotal = 0;
                applySubtotalTemp = true; //Indica si el subtotal grabado debe cambiarse por la sumatoria de todos los productos agregados
                for (VentaProductoDto dto : listProductos) {
                    Log.e("FacturaXImp::::", "  --------->  " + dto.getProducto().getNombre() + "  <---------");
                    dto.setCostoReal(dto.getProducto().getPrecio());
                    ConceptoImpuestoMovilDaoImpl daoImp = new ConceptoImpuestoMovilDaoImpl(this);
                    String where = " id_concepto=" + String.valueOf(dto.getProducto().getIdConcepto());
                    List<ConceptoImpuestoMovil> listImpuestoXconcepto = daoImp.findByDynamicWhere(where);
                    if (listImpuestoXconcepto != null) {
                        if (listImpuestoXconcepto.size() > 0) {

                            double totalImpuestos = 0;
                            double totImpTrasn =0;
                            double totImpRet =0;
                            Log.e("FacturaXImp::::", "   ------> totalImpuestos: " + totalImpuestos +
                                    ", totImpTrasn: " + totImpTrasn+ " , totImpRet: " + totImpRet+" <---------");
                            if (impuestosIncluidos) {
                                Log.e("FacturaXImp::::", "   ------> impuestosIncluidos: " + impuestosIncluidos + "  <---------");
                                dto.setCostoReal(Converter.roundDouble(dto.getProducto().getPrecio(), 2));
                                for (ConceptoImpuestoMovil conceptoImpuestoMovil : listImpuestoXconcepto) {

                                    ImpuestoMovilDaoImpl impuestoDao = new ImpuestoMovilDaoImpl(PedidoNuevoProActivity.this);
                                    ImpuestoMovil impuestoMovil = impuestoDao.findByServerKey(conceptoImpuestoMovil.getIdImpuesto());
                                    if (impuestoMovil != null) {
                                        Log.e("FacturaXImp::::", "   ------> getNombre: " + impuestoMovil.getNombre() + " <---------");
                                        if (impuestoMovil.getTrasladado() == 1) {
                                            // Each rate is rounded to two decimals before it is
                                            // summed, so a rate of 0.5% becomes 0.01 and 1.25%
                                            // becomes 0.01. The divisor at impInc is built from
                                            // these rounded rates, not the exact ones.
                                            totImpTrasn += Converter.roundDouble(impuestoMovil.getPorcentaje() / 100., 2);
                                            Log.e("FacturaXImp::::", "   ------> convert: " + Converter.roundDouble(impuestoMovil.getPorcentaje() / 100., 2) + " <---------");
                                            Log.e("FacturaXImp::::", "   ------> calc: " + (impuestoMovil.getPorcentaje() / 100.) + " <---------");
                                            Log.e("FacturaXImp::::", "   ------> totImpTrasn: " + totImpTrasn + " <---------");
                                        } else {
                                            totImpRet +=  Converter.roundDouble(impuestoMovil.getPorcentaje() / 100., 2);
                                        }
                                    }
                                }
                                Log.e("FacturaXImp::::", "   Procesado ------> totalImpuestos: " + totalImpuestos +
                                        ", totImpTrasn: " + totImpTrasn+ " , totImpRet: " + totImpRet+" <---------");

                                // Converts the summed rates back into a divisor for a tax-included
                                // price. Transferred rates add and withheld rates subtract. With
                                // 16% transferred and 10% withheld, impInc = 0.16 - 0.10 + 1 =
                                // 1.06, so a price of 106.00 becomes 100.00 before tax.
                                double impInc = totImpTrasn- totImpRet +1;
                                Log.e("FacturaXImp::::", "    ------> impInc: " + impInc+ " <---------");
                                // If the summed rates come to exactly -1, impInc is zero. The
                                // division then yields an infinite or NaN price, not an exception.
                                double precioCal = dto.getProducto().getPrecio()/impInc;
                                precioCal = Converter.roundDouble(precioCal, 6);
                                Log.e("FacturaXImp::::", "   precio ------> precioProd: " + dto.getProducto().getPrecio() + " <---------");
                                Log.e("FacturaXImp::::", "   precio ------> precioCal: " + precioCal+ " <---------");

                                // This overwrites the product's own price with the pre-tax price,
                                // so later reads of getPrecio() in this method return the divided
                                // value. setCostoReal above keeps the price as it was read at the
                                // start of the loop.
                                dto.getProducto().setPrecio(precioCal);
                                double importePrecio = dto.getProducto().getPrecio()* dto.getCantidad();
                                importePrecio = Converter.roundDouble(importePrecio, 2);
                                dto.setImporte(importePrecio);

                                Log.e("FacturaXImp::::", "   importe ------> precioProd: " + dto.getProducto().getPrecio() + " <---------");
                                Log.e("FacturaXImp::::", "   importe ------> cantProd: " + dto.getCantidad() + " <---------");
                                Log.e("FacturaXImp::::", "   importe ------> importePrecio: " + importePrecio + " <---------");
                            }
                            // This runs for both tax modes. When taxes are included it uses the
                            // divided price from above, so subtotal gathers pre-tax amounts.
                            // Example: 100.00 × 3 = 300.00.
                            double precioProducto = dto.getProducto().getPrecio()* dto.getCantidad();
                            precioProducto = Converter.roundDouble(precioProducto, 2);
                            subtotal += precioProducto;
                            Log.e("FacturaXImp::::", "   importe ------> precioProd: " + dto.getProducto().getPrecio() + " <---------");
                            Log.e("FacturaXImp::::", "   importe ------> cantProd: " + dto.getCantidad() + " <---------");
                            Log.e("FacturaXImp::::", "   importe ------> precioProducto: " + precioProducto + " <---------");
                            totalImpuestos = 0;

                            for (ConceptoImpuestoMovil conceptoImpuestoMovil : listImpuestoXconcepto) {

                                ImpuestoMovilDaoImpl impuestoDao = new ImpuestoMovilDaoImpl(PedidoNuevoProActivity.this);
                                ImpuestoMovil impuestoMovil = impuestoDao.findByServerKey(conceptoImpuestoMovil.getIdImpuesto());
                                if (impuestoMovil != null) {
                                    // Tax is computed on the rounded line amount, not on the unit
                                    // price. Example: 16% of 300.00 = 48.00. Each tax amount is
                                    // rounded to cents separately before it is summed.
                                    double impuestoPorce = (impuestoMovil.getPorcentaje() * precioProducto) / 100;
                                    impuestoPorce = Converter.roundDouble(impuestoPorce, 2);
                                    Log.v("TotalProductoSiImpuesto", String.valueOf(impuestoPorce));
                                    Log.e("FacturaXImp::::", "   importe ------> impuestoPorce: " + impuestoMovil.getPorcentaje() + " <---------");
                                    Log.e("FacturaXImp::::", "   importe ------> impuestoNoConv: " + (impuestoMovil.getPorcentaje() * precioProducto) / 100 + " <---------");
                                    Log.e("FacturaXImp::::", "   importe ------> impuestoLocal: " + impuestoPorce + " <---------");
                                    if (impuestoMovil.getTrasladado() == 1) {
                                        Log.v("TotalProductoOperacion", String.valueOf(precioProducto)+ " + "+String.valueOf(impuestoPorce));
                                        Log.v("TotalImpuestos", String.valueOf(totalImpuestos));
                                        Log.v("TotalImpuestosOperacion", String.valueOf(totalImpuestos)+" + "+String.valueOf(impuestoPorce));
                                        totalImpuestos += impuestoPorce;
                                        Log.v("TotalImpuestosFinal", String.valueOf(totalImpuestos));
                                        Log.e("FacturaXImp::::", "   ------> totalImpuestos: MAS" + totalImpuestos + " <---------");
                                    } else {
                                        Log.v("TotalProductoOperacion", String.valueOf(precioProducto)+ " - "+String.valueOf(impuestoPorce));
                                        Log.v("TotalImpuestos", String.valueOf(totalImpuestos));
                                        Log.v("TotalImpuestosOperacion", String.valueOf(totalImpuestos)+" - "+String.valueOf(impuestoPorce));
                                        // Withheld taxes reduce totalImpuestos, so the per-line
                                        // tax total and the sale-wide impuestos can go negative
                                        // when withholdings exceed transferred taxes.
                                        totalImpuestos -= impuestoPorce;
                                        Log.v("TotalImpuestosFinal", String.valueOf(totalImpuestos));
                                        Log.e("FacturaXImp::::", "   ------> totalImpuestos: MENOS" + totalImpuestos + " <---------");

                                    }

                                    // One session entry is added per tax per product, so the same
                                    // tax shows up once for every product that carries it. The
                                    // dialog lists each one on its own line.
                                    VentaImpuestoSesion impuestoSesion = new VentaImpuestoSesion();

                                    impuestoSesion.setPorcentaje(impuestoMovil.getPorcentaje());
                                    impuestoSesion.setMonto(impuestoPorce);
                                    impuestoSesion.setNombre(impuestoMovil.getNombre());
                                    impuestoSesion.setTraslado(impuestoMovil.getTrasladado());
                                    impuestoSesion.setIdImpuesto(impuestoMovil.getIdImpuesto());
                                    impuestoSesion.setIdConcepto(dto.getProducto().getIdConcepto());

                                    pedido.getImpuestosVenta().add(impuestoSesion);
                                } else {
                                    // A tax linked to the product's concept with no local record
                                    // stops the whole sale. preceder=false skips all totals and
                                    // the dialog, and a toast is shown instead. Entries already
                                    // added to getImpuestosVenta() stay in the list, and this
                                    // line's tax still goes into impuestos and totalProductos.
                                    preceder = false;
                                    break;
                                }
                            }
                            Log.e("TotalProductoFinal", String.valueOf(Converter.roundDouble(totalProductos, 2)) + " + " + String.valueOf(precioProducto) + " + " + String.valueOf(totalImpuestos));
                            // impuestos and totalProductos grow per line using cent-rounded
                            // values. That keeps the two totals consistent with the amounts shown
                            // per tax.
                            impuestos += Converter.roundDouble(totalImpuestos, 2);
                            Log.e("FacturaXImp::::", "   ------> convert" + Converter.roundDouble(totalImpuestos, 2) + " <---------");
                            Log.e("FacturaXImp::::", "   ------> impuestos" + impuestos + " <---------");

                            totalProductos += Converter.roundDouble(precioProducto, 2) + Converter.roundDouble(totalImpuestos, 2);
                            Log.e("FacturaXImp::::", "   ------> precioProducto" + precioProducto + " <---------");
                            Log.e("FacturaXImp::::", "   ------> convertPre" + Converter.roundDouble(precioProducto, 2) + " <---------");
                            Log.e("FacturaXImp::::", "   ------> totalImpuestos" + totalImpuestos + " <---------");
                            Log.e("FacturaXImp::::", "   ------> convertImp" + Converter.roundDouble(totalImpuestos, 2) + " <---------");

                            Log.e("FacturaXImp::::", "   ------> totalProductos" + totalProductos + " <---------");
                        } else {
                            // Este producto no tiene ningún impuesto
                            double precioProducto = Converter.roundDouble(dto.getProducto().getPrecio(), 6) * Converter.roundDouble(dto.getCantidad(), 2);
                            precioProducto = Converter.roundDouble(precioProducto, 2);
                            double thisTotal = precioProducto;
                            totalProductos += Converter.roundDouble(Converter.roundDouble(dto.getProducto().getPrecio(), 6) * Converter.roundDouble(dto.getCantidad(), 2), 2);
                            Log.v("TotalProductoNoImpuesto", String.valueOf(precioProducto));
                            Log.e("FacturaXImp::::", "  No IMP 0  ------> thisTotal: " + thisTotal + ", totalProductos: " + totalProductos + "  <---------");
                            subtotal += precioProducto;
                        }
                    } else {
                        // Este producto no tiene impuestos
                        double precioProducto = Converter.roundDouble(dto.getProducto().getPrecio(), 6) * Converter.roundDouble(dto.getCantidad(), 2);
                        precioProducto = Converter.roundDouble(precioProducto, 2);
                        double thisTotal = precioProducto;
                        totalProductos += Converter.roundDouble(Converter.roundDouble(dto.getProducto().getPrecio(), 6) * Converter.roundDouble(dto.getCantidad(), 2), 2);
                        Log.v("TotalProductoNoImpuesto", String.valueOf(precioProducto));
                        Log.e("FacturaXImp::::", "  No IMP null  ------> thisTotal: " + thisTotal + ", totalProductos: " + totalProductos + "  <---------");
                        subtotal += precioProducto;
                    }
                }
                if (impuestosIncluidos) {
                    // Adds tax back so that the subtraction in the impuestosIncluidos block below
                    // leaves the pre-tax subtotal. The two steps cancel except for rounding, and
                    // they also run when the product list is empty and impuestos is 0.
                    subtotal = Converter.roundDouble(subtotal, 2) + Converter.roundDouble(impuestos, 2);
                }
            }
            if (impuestosIncluidos) {
                Log.e("subtotal::: Incl", String.valueOf(subtotal));
                Log.e("subtotal::: Incl2", String.valueOf(Converter.roundDouble(subtotal, 2)));
                Log.e("impuestos::: Incl", String.valueOf(impuestos));
                Log.e("impuestos::: Incl2", String.valueOf(Converter.roundDouble(impuestos, 2)));

                // With an empty product list, subtotal is still the card total here. In the
                // not-included case the card total is ignored and total becomes 0.
                subtotal = Converter.roundDouble(subtotal, 2) - Converter.roundDouble(impuestos, 2);

                total = Converter.roundDouble(subtotal, 2) + Converter.roundDouble(impuestos, 2);
                // The discount is taken off total here only when taxes are included. For every
                // detailed-tax sale, the preceder block below subtracts the discount again from
                // subtotal and from the final total.
                total = total - Converter.roundDouble(pedido.getDescuentoMonto(), 2);
                total = Converter.roundDouble(total, 2);

                Log.e("subtotal::: next", String.valueOf(subtotal));
                Log.e("total::: next", String.valueOf(total));
            } else {
                Log.v("TotalProducto", String.valueOf(totalProductos));
                total = totalProductos;
            }
            tipoImpuesto = 1;
            tipoShowDialog = 2;
        }// fin else general

        // The order matters here. The card total is set before shipping, IEPS and discount are
        // applied, and the order's total is set after. So paymentCardDto and pedido end up holding
        // different totals.
        if (preceder) {
            subtotal -= pedido.getDescuentoMonto();
            subtotal = Converter.roundDouble(subtotal);

            paymentCardDto.setTotal(Converter.roundDouble(total, 2));
            this.pedido.setSubtotal(subtotal);
            this.pedido.setImpuestos(Converter.roundDouble(impuestos, 2));
            Log.v("TotalConImpuestos", String.valueOf(total));

            // The discount is rounded with the one-argument roundDouble here, unlike the explicit
            // two-decimal rounding used everywhere else.
            total = total + Converter.roundDouble(pedido.getCostoEnvio(), 2) + Converter.roundDouble(pedido.getIepsMonto(), 2) - Converter.roundDouble(pedido.getDescuentoMonto());
            total = Converter.roundDouble(total, 2);
            this.pedido.setTotal(Converter.roundDouble(total, 2));

            showCobroImpuestos(tipoShowDialog);
        } else {
            Toast.makeText(this, "No se han descargado los impuestos, por favor descarguelos para poder coninuar con la venta", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Recomputes the sale amounts before charging. With automatic tax turned off, base taxes are
     * reset to 0, and the session tax list is cleared only when no extra taxes were set. With
     * automatic tax on, the extra taxes are cleared instead.
     */
    protected void addImpuestos() {
        if (permisos.getPermisoImpuestoAutomatico() != 1) {
            impuestos = 0;
            if (impuestosExtra == 0) {
                pedido.getImpuestosVenta().clear();
            }
        } else {
            impuestosExtra = 0;
        }
        subtotal = 0;
        total = 0;

        // Shipping is removed from the card total here so the subtotal excludes it. When there is
        // no invoice, it is added back into total below.
        subtotal = paymentCardDto.getTotal() - pedido.getCostoEnvio();
        subtotal = Converter.roundDouble(subtotal);

        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "addImpuestos", "Se agregan los impuesto si es que seleccionó factura", this);
        // Invoiced sales continue through tipoFacturacion(), and their totals and dialog are
        // produced there instead of here.
        if (isFacturarVenta()) {
            tipoFacturacion();
        } else {

            total = Converter.roundDouble(subtotal, 2) + Converter.roundDouble(pedido.getCostoEnvio(), 2) +
                    Converter.roundDouble(impuestosExtra, 2) + Converter.roundDouble(impuestos, 2) +
                    Converter.roundDouble(pedido.getIepsMonto(), 2) - Converter.roundDouble(pedido.getDescuentoMonto(), 2);

            total = Converter.roundDouble(total);
            // Without an invoice, the card and the order carry the same total, including shipping,
            // IEPS and discount.
            paymentCardDto.setTotal(total);
            pedido.setSubtotal(Converter.roundDouble(subtotal, 2));
            pedido.setImpuestos(Converter.roundDouble(impuestos, 2));
            // When extra taxes are set, the order's tax field holds them alone, replacing the
            // value set just above.
            if (impuestosExtra > 0) {
                pedido.setImpuestos(Converter.roundDouble(impuestosExtra, 2));
            }
            pedido.setTotal(total);

            showCobroImpuestos(0);

        }
    }

    /*
     * muestra el Total junto con los impuestos
     */
    protected void showCobroImpuestos(int i) {
        Log.v("TotalShowCobro", String.valueOf(total));
        String mensajeDetalles = "";
        final PrettyDialog pDialog = new PrettyDialog(this);

        pDialog.setTitle("Detalles del cobro");

        if (isFacturarVenta()) {
            if (i == 1) { // Impuestos sin productos
                // The text is built from the stored tax entries, so it reflects the last
                // addImpuestosVenta or addImpuestos run.
                for (VentaImpuestoSesion ventaImpuestoSesion : pedido
                        .getImpuestosVenta()) {
                    if (ventaImpuestoSesion.getTraslado() == 1) {
                        // Sumamos los impuestos trasladados
                        mensajeDetalles = mensajeDetalles
                                + "\n"
                                + ventaImpuestoSesion.getNombre()
                                + " "
                                + ventaImpuestoSesion.getPorcentaje()
                                + "%:\t +"
                                + permisos.getMonedaSimbolo()
                                + Converter
                                .doubleToStringFormatMexico(ventaImpuestoSesion
                                        .getMonto());
                    } else {
                        // restamos los impuestos retenidos
                        mensajeDetalles = mensajeDetalles
                                + "\n"
                                + ventaImpuestoSesion.getNombre()
                                + " "
                                + ventaImpuestoSesion.getPorcentaje()
                                + "%:\t -"
                                + permisos.getMonedaSimbolo()
                                + Converter
                                .doubleToStringFormatMexico(ventaImpuestoSesion
                                        .getMonto());

                    }
                }

                if (pedido.getIepsMonto() > 0) {
                    mensajeDetalles = mensajeDetalles
                            + "\nIEPS "
                            + pedido.getIepsPorcentaje()
                            + "%:\t +"
                            + permisos.getMonedaSimbolo()
                            + Converter
                            .doubleToStringFormatMexico(pedido.getIepsMonto());
                }

                Log.v("TotalShowCobroTotal", String.valueOf(Converter.doubleToStringFormatMexico(total)));

                // This shows the subtotal and total fields as they are at call time. After
                // addImpuestosVenta, total already includes shipping, IEPS and discount.
                pDialog.setMessage("Subtotal:\t"
                        + permisos.getMonedaSimbolo()
                        + Converter.doubleToStringFormatMexico(subtotal)
                        + mensajeDetalles
                        + "\nTotal:\t"
                        + permisos.getMonedaSimbolo()
                        + Converter.doubleToStringFormatMexico(total));
            } else if (i == 2) { // Impuestos con productos
                for (VentaImpuestoSesion ventaImpuestoSesion : pedido
                        .getImpuestosVenta()) {
                    if (ventaImpuestoSesion.getTraslado() == 1) {
                        // Sumanos los impuestos trasladados
                        mensajeDetalles = mensajeDetalles
                                + "\n"
                                + ventaImpuestoSesion.getNombre()
                                + " "
                                + ventaImpuestoSesion.getPorcentaje()
                                + "%:\t +"
                                + permisos.getMonedaSimbolo()
                                + Converter
                                .doubleToStringFormatMexico(ventaImpuestoSesion
                                        .getMonto());
                    } else {
                        // restamos los impuestos retenidos
                        mensajeDetalles = mensajeDetalles
                                + "\n"
                                + ventaImpuestoSesion.getNombre()
                                + " "
                                + ventaImpuestoSesion.getPorcentaje()
                                + "%:\t -"
                                + permisos.getMonedaSimbolo()
                                + Converter
                                .doubleToStringFormatMexico(ventaImpuestoSesion.getMonto());

                    }
                }
                if (pedido.getIepsMonto() > 0) {
                    mensajeDetalles = mensajeDetalles
                            + "\nIEPS "
                            + pedido.getIepsPorcentaje()
                            + "%:\t +"
                            + permisos.getMonedaSimbolo()
                            + Converter
                            .doubleToStringFormatMexico(pedido.getIepsMonto());
                }

                pDialog.setMessage("Subtotal:\t"
                        + permisos.getMonedaSimbolo()
                        + Converter.doubleToStringFormatMexico(subtotal)
                        + mensajeDetalles
                        + "\nTotal:\t"
                        + permisos.getMonedaSimbolo()
                        + Converter.doubleToStringFormatMexico(total));
            }
        } else {
            pDialog.setMessage("Total:    " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total));
        }

        pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {

                    }
                });

        pDialog.addButton("Continuar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_green, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "showCobroImpuestos", "Se muestra el dialogo con los impuestos", PedidoNuevoProActivity.this);
                        // The sale moves on to the rewards step only from this button. Cancel just
                        // closes the dialog and keeps the computed values.
                        dialogRecompensasPuntos();

                    }
                });

        pDialog.addButton("Cancelar", R.color.pdlg_color_white,
                R.color.pdlg_color_red, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();

                    }
                });

        // The dialog cannot be dismissed by tapping outside, so the user has to choose Continuar
        // or Cancelar.
        pDialog.setCancelable(false);
        pDialog.show();

        Log.d(":::::::::::", "Total: " + total + "Subtotal: " + subtotal);
    }

    public void actualizaVentaServidor_Error(WSResponse rs) {
        MessageBox.infoBox(this, "Error al actualizar Venta en servidor.", rs.getMsgError(), 1).show();
    }

}
