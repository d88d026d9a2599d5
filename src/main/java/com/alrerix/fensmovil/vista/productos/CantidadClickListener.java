/*
 * Handles the confirm button of the quantity dialog for a bulk product. It validates the typed
 * text, turns it into pieces and weight, picks a tier price and adds a VentaProductoDto to the
 * sale held by ventaBO. The owning ProductosCategorizadosList supplies the permissions, the
 * session and the offer and reward checks, and the item is changed in place before it is attached
 * to the line. When the text exceeds stockActual, capture types 1 and 2 are refused. Other types
 * may fall back to truck plus warehouse stock and open a confirmation whose positive button hands
 * off to ConfirmarParcialClickListener.
 */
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
 * Holds what was captured when the dialog was built; all fields are final, so the stock and the
 * prices stay fixed for the life of the dialog.
 */
class CantidadClickListener implements DialogInterface.OnClickListener {

    final ProductosCategorizadosList activity;
    final EditText input;
    /**
     * Upper bound for the first validation; an amount above it sends the click into the
     * partial-delivery handling of the else branch.
     */
    final double stockActual;
    /**
     * 1 means the text is a piece count and any other value means it is a weight; 1 and 2 also
     * block partial delivery.
     */
    final int tipoCapturaGranel;
    /**
     * Weight of one piece, used to convert between pieces and weight in both directions.
     */
    final double pesoPieza;
    /**
     * Changed in place: its price fields are overwritten before it is attached to the sale line.
     */
    final ConceptoMovil item;
    /**
     * Bulk tier prices; the medio and mayoreo prices replace the unit price only when they are
     * greater than zero.
     */
    final double precioUnitarioGranel;
    final double precioMedioGranel;
    final double precioMayoreoGranel;
    final double precioEspecialGranel;
    final VentaBO ventaBO;

    /**
     * Only stores its arguments; ConfirmarParcialClickListener later reads several of these fields
     * through its parent reference.
     */
    CantidadClickListener(ProductosCategorizadosList activity, EditText input, double stockActual, int tipoCapturaGranel, double pesoPieza, ConceptoMovil item, double precioUnitarioGranel, double precioMedioGranel, double precioMayoreoGranel, double precioEspecialGranel, VentaBO ventaBO) {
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

        // The validator gets 0.01 and stockActual as the range, so an amount within current stock
        // is sold in full here; otherwise the else branch decides on a partial sale.
        if (genericValidator.isDecimalMinMaxValue(value, 1, 8, 0.01, this.stockActual)) {
            Converter.roundDouble(Double.parseDouble(value));
            double peso;
            double cantidad;

            // Example with pesoPieza 0.5: under type 1 a typed 3 is 3 pieces weighing 1.5; under
            // any other type a typed 3 is a weight of 3, giving 6 pieces.
            switch (this.tipoCapturaGranel) {
                case 1:
                    cantidad = Converter.roundDouble(Double.parseDouble(value));
                    peso = Converter.roundDouble(this.pesoPieza * cantidad);
                    break;
                default:
                    peso = Converter.roundDouble(Double.parseDouble(value));
                    cantidad = Converter.roundDouble(peso / this.pesoPieza);
                    break;
            }

            double minCantidadRangoMedioMayoreo = item.getMinMedioMayoreo();
            double maxCantidadRangoMedioMayoreo = item.getMaxMedioMayoreo();
            double cantidadMinimaMayoreo = item.getMinMayoreo();

            // Tiers are judged on weight. Example with a medio range of 5 to 10 and a mayoreo
            // minimum of 11: weight 7 gets the medio price, 12 the mayoreo price and 3 the unit
            // price. A zero bound switches its tier off. A weight inside the medio range with a
            // medio price of 0 keeps the unit price and does not try mayoreo.
            double precio = this.precioUnitarioGranel;
            if ((peso >= minCantidadRangoMedioMayoreo && peso <= maxCantidadRangoMedioMayoreo)
                    &&
                    (minCantidadRangoMedioMayoreo != 0 && maxCantidadRangoMedioMayoreo != 0)) {
                if (this.precioMedioGranel > 0) {
                    precio = this.precioMedioGranel;
                }
            } else if (peso >= cantidadMinimaMayoreo && cantidadMinimaMayoreo != 0) {
                if (this.precioMayoreoGranel > 0) {
                    precio = this.precioMayoreoGranel;
                }
            }

            // precio and precioMenudeo both receive the chosen tier price, so the item carries
            // that price in both fields when it is stored on the line.
            item.setPrecio(precio);
            item.setPrecioEspecial(this.precioEspecialGranel);
            item.setPrecioMenudeo(precio);

            VentaProductoDto ventaProducto = new VentaProductoDto();
            ventaProducto.setProducto(item);
            // Full stock is available, so the ordered and delivered quantities match and the line
            // gets estatus 1.
            ventaProducto.setCantidad(cantidad);
            ventaProducto.setCantidadEntregada(cantidad);
            // A failure in either weight setter is swallowed, so the line is still built and
            // added.
            try {
                ventaProducto.setCantidadPeso(peso);
            } catch (Exception ignored) {
            }
            try {
                ventaProducto.setCantidadEntregadaPeso(peso);
            } catch (Exception ignored) {
            }
            ventaProducto.setIdInventarioEmpleado(item.getIdInventarioEmpleado());
            ventaProducto.setEstatus(1);

            ventaProducto.setFechaEntrega(new Date());
            // The amount is by weight, not by pieces: a weight of 1.5 at a price of 20 gives 30.
            double importe = peso * Converter.roundDouble(precio);
            ventaProducto.setImporte(importe);

            String valorResultado = "";
            // addProducto gets false as its second argument only when
            // getPermisoRepetirProductosVenta() returns 1.
            if (activity.permisoAplicacionMovil.getPermisoRepetirProductosVenta() == 1) {
                valorResultado = ventaBO.addProducto(ventaProducto, false);
            } else {
                valorResultado = ventaBO.addProducto(ventaProducto, true);
            }
            Log.v("ValorResultado", valorResultado);

            // The returned text is only logged and checked for "4)"; no other result changes the
            // flow here.
            if (valorResultado.contains("4)")) {
                activity.checkOfertasRegalo(ventaProducto);
                activity.checkOfertasPendientes();
            }

            // Refreshes the session's current order from ventaBO after the add and before the
            // activity may close.
            activity.appSesion.setPedidoActual(ventaBO.getVentaDto());

            // Copies the return position and concept into the session. The position defaults to -1
            // when the intent has no such extra, and both ids are narrowed to short. An exception
            // is only logged, and any fields set before it stay set.
            try {
                DevolucionProductoMovil devolucion = (DevolucionProductoMovil) activity.getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.DevolucionProductoMovil");
                int position = activity.getIntent().getIntExtra("position", -1);
                activity.appSesion.setIdPositionDevolucion((short) position);
                activity.appSesion.setIdConceptoDevolucion((short) item.getIdMovilConcepto());
                activity.appSesion.setCantidadDevolucion(cantidad);
                activity.appSesion.setDescripcionDevolucion(item.getDescripcion());
            } catch (Exception ex) {
                try {
                    LOG.e(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "Error2: " + ex.toString(), activity);
                    Log.d("2", ex.toString());
                } catch (Exception e2) {
                    Log.d("l", e2.toString());
                    LOG.e(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "Error1: " + e2.toString(), activity);
                }
            }

            // When getTipoLevantarPedido() returns 2 the activity stays open; otherwise reward
            // checks run for capture type 1 and the screen closes.
            if (activity.permisoAplicacionMovil.getTipoLevantarPedido() != 2) {
                if (this.tipoCapturaGranel == 1) {
                    activity.checkRecompensasItems(ventaProducto);
                }
                activity.finish();
            }
        } else {
            // Capture types 1 and 2 cannot be sold partially, so the click ends here with a
            // message.
            switch (this.tipoCapturaGranel) {
                case 2:
                case 1:
                    Toast.makeText(activity, "Sin Stock suficiente. No es posible hacer pedidos parciales con Productos a Granel!", Toast.LENGTH_LONG).show();
                    LOG.e(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "Sin Stock suficiente. No es posible hacer pedidos parciales con Productos a Granel", activity);
                    return;
            }
            // Other types are checked again against truck stock plus warehouse stock; for example,
            // 4 on the truck and 6 in the warehouse allow up to 10.
            double cantidadInicialCamioneta = item.getStock();
            if (!genericValidator.isDecimalMinMaxValue(value, 1, 8, 0.01, cantidadInicialCamioneta + item.getStockAlmacen())) {
                Toast.makeText(activity, "La cantidad especificada no es válida o supera el Stock Actual!", Toast.LENGTH_LONG).show();
                LOG.e(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad especificada no es válida o supera el stock actual", activity);
                return;
            }
            // A partial sale is offered only when the truck holds something. The confirmation
            // passes the raw text and the truck stock on, and dismissing it without pressing
            // Continuar adds nothing.
            if (cantidadInicialCamioneta > 0) {
                AlertDialog.Builder mensajeConfirmarProductoParcial = new AlertDialog.Builder(activity);
                mensajeConfirmarProductoParcial.setTitle("Advertencia");
                StringBuilder mensaje = new StringBuilder();
                mensaje.append("Solo se cuenta con ").append(cantidadInicialCamioneta)
                        .append(" ")
                        .append(item.getDescripcion())
                        .append(", ¿desea que los demas queden como pendientes de entrega?");
                mensajeConfirmarProductoParcial.setMessage(mensaje.toString());
                mensajeConfirmarProductoParcial.setPositiveButton("Continuar",
                        new ConfirmarParcialClickListener(this, value, cantidadInicialCamioneta));
                mensajeConfirmarProductoParcial.show();
                return;
            } else {
                // With no truck stock nothing can be delivered now, so the amount is rejected even
                // when the warehouse could cover it.
                Toast.makeText(activity, "La cantidad especificada no es válida o supera el Stock Actual!", Toast.LENGTH_LONG).show();
                LOG.e(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad especificada no es válida o supera el stock actual", activity);
                return;
            }
        }
    }
}
