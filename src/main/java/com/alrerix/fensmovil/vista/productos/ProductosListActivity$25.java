package com.alrerix.fensmovil.vista.productos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.Date;

/**
 * OK handler of the quantity dialog: adds the item when the amount fits stockActual, otherwise
 * rejects bulk items or offers a partial sale.
 */
class ProductosListActivity$25 implements DialogInterface.OnClickListener {
    final ProductosListActivity activity;
    final EditText input;
    final double stockActual;
    final int tipoCapturaGranel;
    final double pesoPieza;
    final ConceptoMovil item;
    final double precioUnitarioGranel;
    final double precioMedioGranel;
    final double precioMayoreoGranel;
    final double precioEspecialGranel;
    final VentaBO ventaBO;

    ProductosListActivity$25(ProductosListActivity activity, EditText input, double stockActual,
                             int tipoCapturaGranel, double pesoPieza, ConceptoMovil item, double precioUnitarioGranel,
                             double precioMedioGranel, double precioMayoreoGranel, double precioEspecialGranel, VentaBO ventaBO) {
        this.activity = activity;
        this.input = input;
        this.stockActual = stockActual;
        this.tipoCapturaGranel = tipoCapturaGranel;
        this.pesoPieza = pesoPieza;
        this.item = item;
        this.precioUnitarioGranel = precioUnitarioGranel;
        this.precioMedioGranel = precioMedioGranel;
        this.precioMayoreoGranel = precioMayoreoGranel;
        this.precioEspecialGranel = precioEspecialGranel;
        this.ventaBO = ventaBO;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString();

        GenericValidator genericValidator = new GenericValidator();

        // Accepts 1 to 8 characters, a value from 0.01 up to stockActual.
        if (genericValidator.isDecimalMinMaxValue(value, 1, 8, 0.01d, stockActual)) {
            String resultado = "";

            double valor = 0;
            double capturaEntregaParcial;
            double pesoTotalEntregaParcial;

            // Type 1 captures pieces and derives weight; otherwise the input is weight and pieces
            // are derived, e.g. 3 kg at 0.5 kg per piece gives 6 pieces.
            if (tipoCapturaGranel == 1) {
                valor = Converter.roundDouble(Double.parseDouble(value));
                capturaEntregaParcial = valor;
                pesoTotalEntregaParcial = Converter.roundDouble(pesoPieza * valor);
            } else {
                valor = Converter.roundDouble(Double.parseDouble(value));
                capturaEntregaParcial = Converter.roundDouble(valor / pesoPieza);
                pesoTotalEntregaParcial = valor;
            }

            // AGREGAR PRECIO CALCULADO
            double minMedioMayoreo = item.getMinMedioMayoreo();
            double maxMedioMayoreo = item.getMaxMedioMayoreo();
            double minMayoreo = item.getMinMayoreo();

            double precioMedioMayoreo = precioUnitarioGranel;

            // Tiers compare total weight, not piece count; a zero bound disables a tier.
            if ((pesoTotalEntregaParcial >= minMedioMayoreo) && (pesoTotalEntregaParcial <= maxMedioMayoreo) && (minMedioMayoreo != 0) && (maxMedioMayoreo != 0)) {
                if (precioMedioGranel > 0)
                    precioMedioMayoreo = precioMedioGranel;  // PRECIO X MEDIO MAYOREO POR GRANEL
            } else if ((pesoTotalEntregaParcial >= minMayoreo) && (minMayoreo != 0)) {
                if (precioMayoreoGranel > 0)
                    precioMedioMayoreo = precioMayoreoGranel;  // PRECIO X MAYOREO POR GRANEL
            }

            item.setPrecio(precioMedioMayoreo);

            item.setPrecioEspecial(precioEspecialGranel);
            // Retail price is set to the tier price so no discount is applied to bulk lines.
            item.setPrecioMenudeo(precioMedioMayoreo); // SIEMPRE SIN DESCUENTO

            VentaProductoDto nuevo = new VentaProductoDto();
            nuevo.setProducto(item);
            nuevo.setCantidad(capturaEntregaParcial);
            nuevo.setCantidadEntregada(capturaEntregaParcial);

            try {
                nuevo.setCantidadPeso(pesoTotalEntregaParcial);
            } catch (Exception e) {}

            try {
                nuevo.setCantidadEntregadaPeso(pesoTotalEntregaParcial);
            } catch (Exception e) {}

            nuevo.setIdInventarioEmpleado(item.getIdInventarioEmpleado());
            // Status 1 marks the line as fully delivered, unlike the partial path.
            nuevo.setEstatus(1);
            nuevo.setFechaEntrega(new Date());
            // Amount charged is price per weight times total weight, e.g. 40.00 × 2.5 = 100.00.
            nuevo.setImporte(Converter.roundDouble(precioMedioMayoreo) * pesoTotalEntregaParcial);

            if (activity.permisoAplicacionMovil.getPermisoRepetirProductosVenta() == 1) {
                resultado = ventaBO.addProducto(nuevo, false);
            } else {
                resultado = ventaBO.addProducto(nuevo, true);
            }
            Log.v("ValorResultado", resultado);

            if (resultado.contains("4)")) {
                activity.checkOfertasRegalo(nuevo);
                activity.checkOfertasPendientes();
            }

            activity.appSesion.setPedidoActual(ventaBO.getVentaDto());

            Toast.makeText(activity, resultado, 0).show();
            try {
                DevolucionProductoMovil devolucionProductoMovil = (DevolucionProductoMovil) activity.getIntent()
                        .getSerializableExtra("com.alrerix.fensmovil.dto.DevolucionProductoMovil");

                int position = activity.getIntent().getIntExtra("position", -1);

                activity.appSesion.setIdPositionDevolucion((short) position);
                activity.appSesion.setIdConceptoDevolucion((short) item.getIdMovilConcepto());
                activity.appSesion.setCantidadDevolucion(capturaEntregaParcial);
                activity.appSesion.setDescripcionDevolucion(item.getDescripcion());
                activity.appSesion.setPrecioDevolucion(item.getPrecio());
                activity.appSesion.setUnidadDev("PIEZA");
                // Weight-stocked items report the weight in KG instead of the piece count.
                if (item.getPesoStock() > 0) {
                    activity.appSesion.setCantidadDevolucion(pesoTotalEntregaParcial);
                    activity.appSesion.setUnidadDev("KG");
                }
            } catch (Exception err1) {
                try {
                    LOG.logError(
                            ProductosListActivity.class.getSimpleName(),
                            "agregarProductoAPedidoActual",
                            "Error2: " + err1.toString(), activity);
                    Log.d("2", err1.toString());
                } catch (Exception err) {
                    Log.d("l", err.toString());
                    LOG.logError(
                            ProductosListActivity.class.getSimpleName(),
                            "agregarProductoAPedidoActual",
                            "Error1: " + err.toString(), activity);
                }
            }

            if (tipoCapturaGranel == 1) {
                activity.checkRecompensasItems(nuevo);
            }

            activity.finish();
        } else if ((tipoCapturaGranel == 2) || (tipoCapturaGranel == 1)) {
            Toast.makeText(
                    activity,
                    "Sin Stock suficiente. No es posible hacer pedidos parciales con Productos a Granel!",
                    1).show();
            LOG.logError(
                    ProductosListActivity.class.getSimpleName(),
                    "agregarProductoAPedidoActual",
                    "Sin Stock suficiente. No es posible hacer pedidos parciales con Productos a Granel",
                    activity);
        } else {
            double stockReal = item.getStock();
            // Partial sale is offered only if the amount fits truck stock plus warehouse stock.
            if (genericValidator.isDecimalMinMaxValue(value, 1, 8, 0.01d, stockReal + item.getStockAlmacen())) {
                // With no truck stock there is nothing to deliver now, so the amount is rejected.
                if (stockReal > 0.0d) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Advertencia");
                    builder.setMessage(
                            "Solo se cuenta con " + stockReal + " " + item.getDescripcion() + ", ¿desea que los demas queden como pendientes de entrega?")
                            .setPositiveButton("Continuar",
                                    new ProductosListActivity$25$1(this, value, stockReal));

                    builder.show();
                } else {
                    Toast.makeText(activity, "La cantidad especificada no es válida o supera el Stock Actual!", 1).show();
                    LOG.logError(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad especificada no es válida o supera el stock actual", activity);
                }
            } else {
                Toast.makeText(activity, "La cantidad especificada no es válida o supera el Stock Actual!", 1).show();
                LOG.logError(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad especificada no es válida o supera el stock actual", activity);
            }
        }
    }
}
