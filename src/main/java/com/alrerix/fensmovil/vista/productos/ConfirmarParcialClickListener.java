/*
 * Runs when the user confirms a partial sale. It re-reads the typed amount, prices it and adds a
 * line to the order held by the parent's ventaBO, with estatus 2 and the truck stock as the
 * delivered quantity. A non-integer amount takes a bulk path priced by weight. A whole number
 * takes a piece path with discounts, customer price, dozen price and tier pricing, priced by
 * pieces. Both paths mark the session's current order as partial, run the offer checks, refresh
 * the session order, record return data and may close the activity, reading the parent's item,
 * pesoPieza, capture type and activity throughout.
 */
package com.alrerix.fensmovil.vista.productos;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.Date;

/**
 * Reads the dialog's state through its parent instead of copying it; value is the text typed in
 * the quantity dialog, and camioneta is the truck stock shown in the warning.
 */
class ConfirmarParcialClickListener implements DialogInterface.OnClickListener {
    final CantidadClickListener parent;
    final String value;
    final double camioneta;

    ConfirmarParcialClickListener(final CantidadClickListener parent, final String value, final double camioneta) {
        this.parent = parent;
        this.value = value;
        this.camioneta = camioneta;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // In CantidadClickListener this text has already passed the truck-plus-warehouse check
        // before this listener is created.
        double cantidad = Converter.roundDouble(Double.parseDouble(value));

        // Rounding happens before the integer test: a typed 3 becomes 3.0 and takes the piece
        // branch below whatever the capture type, while 2.5 takes this bulk branch.
        boolean esEntero = cantidad == (int) cantidad;
        if (!esEntero) {

            parent.item.getMaxMenudeo();

            double cantidadMinimaMedioMayoreo = parent.item.getMinMedioMayoreo();
            double cantidadMaximaMedioMayoreo = parent.item.getMaxMedioMayoreo();

            double cantidadMinimaMayoreo = parent.item.getMinMayoreo();
            // The base bulk price is read from the item here, not from the parent's
            // precioUnitarioGranel field.
            double precioGranel = parent.item.getPrecioUnitarioGranel();

            // The tier is chosen by the value typed: the weight, except under capture type 1.
            if ((cantidad >= cantidadMinimaMedioMayoreo && cantidad <= cantidadMaximaMedioMayoreo)
                    &&
                    (cantidadMinimaMedioMayoreo != 0 && cantidadMaximaMedioMayoreo != 0)) {
                // A medio price of 0 leaves the unit bulk price in place, and mayoreo is not tried
                // in that case.
                if (parent.item.getPrecioMedioGranel() > 0) {
                    precioGranel = parent.item.getPrecioMedioGranel();
                }
            } else if (cantidad >= cantidadMinimaMayoreo && cantidadMinimaMayoreo != 0) {
                if (parent.item.getPrecioMayoreoGranel() > 0) {
                    precioGranel = parent.item.getPrecioMayoreoGranel();
                }
            }

            // Only precio is set on the item in this branch; precioMenudeo and precioEspecial keep
            // whatever they held.
            parent.item.setPrecio(precioGranel);
            // As in CantidadClickListener, capture type 1 typed pieces and any other type typed
            // the weight, from which the pieces come.
            double peso = parent.tipoCapturaGranel == 1 ? cantidad * parent.pesoPieza : cantidad;
            // Example with pesoPieza 0.5: a typed 2.5 under a weight capture stays a weight of 2.5
            // and becomes 5 pieces; under capture type 1 it is a weight of 1.25 and 2.5 pieces.
            cantidad = Converter.roundDouble(peso / parent.pesoPieza);

            VentaProductoDto ventaProducto = new VentaProductoDto();
            ventaProducto.setProducto(parent.item);
            ventaProducto.setCantidad(cantidad);
            try {
                // The ordered weight is the one above; the delivered weight is the truck stock
                // (pieces) times pesoPieza.
                ventaProducto.setCantidadPeso(peso);
            } catch (Exception ignored) {
            }
            try {
                ventaProducto.setCantidadEntregadaPeso(this.camioneta * parent.pesoPieza);
            } catch (Exception ignored) {
            }
            ventaProducto.setIdInventarioEmpleado(parent.item.getIdInventarioEmpleado());
            // The ordered quantity is the full amount while the delivered quantity is the truck
            // stock, for example 5 ordered with 3 on the truck; estatus 2 sets these lines apart
            // from full-stock lines, which use 1.
            ventaProducto.setCantidadEntregada(this.camioneta);
            ventaProducto.setEstatus(2);

            ventaProducto.setFechaEntrega(new Date());
            // The partial flag is set on the session's current order before the line is added.
            parent.activity.appSesion.getPedidoActual().setVentaParcial(true);
            // Example: 2.5 kg at a price of 10 gives an amount of 25.0.
            double importe = Converter.roundDouble(peso) * Converter.roundDouble(precioGranel);
            ventaProducto.setImporte(importe);

            String valorResultado = "";
            // Follows the same add, offer-check and session-refresh sequence as the full-stock
            // path in CantidadClickListener.
            if (parent.activity.permisoAplicacionMovil.getPermisoRepetirProductosVenta() == 1) {
                valorResultado = parent.ventaBO.addProducto(ventaProducto, false);
            } else {
                valorResultado = parent.ventaBO.addProducto(ventaProducto, true);
            }
            Log.v("ValorResultado", valorResultado);
            if (valorResultado.contains("4)")) {
                parent.activity.checkOfertasRegalo(ventaProducto);
                parent.activity.checkOfertasPendientes();
            }


            parent.activity.appSesion.setPedidoActual(parent.ventaBO.getVentaDto());

            try {
                DevolucionProductoMovil devolucion = (DevolucionProductoMovil) parent.activity.getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.DevolucionProductoMovil");
                int position = parent.activity.getIntent().getIntExtra("position", -1);
                parent.activity.appSesion.setIdPositionDevolucion((short) position);
                parent.activity.appSesion.setIdConceptoDevolucion((short) parent.item.getIdMovilConcepto());
                // The returned quantity recorded is the piece count computed above, not the typed
                // value.
                parent.activity.appSesion.setCantidadDevolucion(cantidad);
                parent.activity.appSesion.setDescripcionDevolucion(parent.item.getDescripcion());
            } catch (Exception ex) {
                try {
                    LOG.e(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "Error2: " + ex.toString(), parent.activity);
                    Log.d("2", ex.toString());
                } catch (Exception e2) {
                    Log.d("l", e2.toString());
                    LOG.e(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "Error1: " + e2.toString(), parent.activity);
                }
            }

            // When getTipoLevantarPedido() returns 2 the activity stays open; otherwise it closes
            // after the reward check for capture type 1.
            if (parent.activity.permisoAplicacionMovil.getTipoLevantarPedido() != 2) {
                if (parent.tipoCapturaGranel == 1) {
                    parent.activity.checkRecompensasItems(ventaProducto);
                }
                parent.activity.finish();
            }

        } else {
            parent.item.getMaxMenudeo();

            double cantidadMinimaMedioMayoreo = parent.item.getMinMedioMayoreo();
            double cantidadMaximaMedioMayoreo = parent.item.getMaxMedioMayoreo();

            double cantidadMinimaMayoreo = parent.item.getMinMayoreo();

            // A percentage discount takes precedence over an amount discount, and both rewrite
            // precioMenudeo from the item's current precio. Example: precio 100 with 10% gives 90,
            // or with an amount of 15 gives 85.
            double descuentoPorcentaje = parent.item.getDescuentoPorcentaje();
            double descuentoMonto = parent.item.getDescuentoMonto();
            double precioClienteE = 0;
            // If getPrecioCliente() throws, the customer price stays 0, which skips the override
            // below.
            try {
                precioClienteE = parent.item.getPrecioCliente();
            } catch (Exception ignored) {
            }

            double precioFinal;
            if (descuentoPorcentaje != 0) {
                parent.item.setPrecioMenudeo(parent.item.getPrecio() * (1 - descuentoPorcentaje / 100));
                LOG.g(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "El articulo cuenta con descuento del " + descuentoPorcentaje
                        + "%, el nuevo precio menudeo es: " + parent.item.getPrecioMenudeo(), parent.activity);
            } else if (descuentoMonto != 0) {
                parent.item.setPrecioMenudeo(parent.item.getPrecio() - descuentoMonto);
                LOG.g(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "El articulo cuenta con descuento de " + parent.activity.permisoAplicacionMovil.getMonedaSimbolo()
                        + descuentoMonto + ", el nuevo precio menudeo es: " + parent.item.getPrecioMenudeo(), parent.activity);
            }

            // A positive customer price replaces the discounted retail price, so the discount
            // survives only when no customer price is set.
            if (precioClienteE > 0) {
                parent.item.setPrecioMenudeo(precioClienteE);
            }

            // Precedence: exactly 12 with a dozen price, then the medio range, then mayoreo, then
            // the discounted or customer retail price. Discounts and the customer price affect
            // only that last case. The dozen price is applied per unit, so 12 at a dozen price of
            // 8 gives an amount of 96.
            if (cantidad == 12 && parent.item.getPrecioDocena() != 0) {
                precioFinal = parent.item.getPrecioDocena();
                LOG.g(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad ingresada es 12 y el producto tiene precio de docena, el nuevo precio es: $"
                        + precioFinal, parent.activity);
                Toast.makeText(parent.activity, "Precio docena " + parent.activity.permisoAplicacionMovil.getMonedaSimbolo() + parent.item.getPrecioDocena(), Toast.LENGTH_SHORT).show();
            } else if (cantidad >= cantidadMinimaMedioMayoreo && cantidad <= cantidadMaximaMedioMayoreo && cantidadMinimaMedioMayoreo != 0 && cantidadMaximaMedioMayoreo != 0) {
                precioFinal = parent.item.getPrecioMedioMayoreo();
                LOG.g(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad ingresada esta en el rango de medio mayoreo, el nuevo precio es: $"
                        + precioFinal, parent.activity);
                Toast.makeText(parent.activity, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
            } else if (cantidad >= cantidadMinimaMayoreo && cantidadMinimaMayoreo != 0) {

                precioFinal = parent.item.getPrecioMayoreo();
                LOG.g(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad ingresada esta en el rango de mayoreo, el nuevo precio es: $"
                        + precioFinal, parent.activity);
                Toast.makeText(parent.activity, "Precio mayoreo", Toast.LENGTH_SHORT).show();
            } else {
                precioFinal = parent.item.getPrecioMenudeo();
                LOG.g(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad ingresada no entra en ningún precio especial se dará precio menudeo, el precio es: $"
                        + precioFinal, parent.activity);

            }

            // Overwrites the item's precio, which the discount step at the top of this branch
            // reads the next time it runs on the same item.
            parent.item.setPrecio(precioFinal);

            VentaProductoDto ventaProducto = new VentaProductoDto();
            ventaProducto.setProducto(parent.item);
            ventaProducto.setCantidad(cantidad);
            // The line records the same discount the retail price used: the percentage, or else
            // the amount, never both.
            if (descuentoPorcentaje != 0) {
                ventaProducto.setDescuentoPorcentaje(descuentoPorcentaje);
            } else {
                if (descuentoMonto != 0) {
                    ventaProducto.setDescuentoMonto(descuentoMonto);
                }
            }
            try {
                // Both weights are derived from pieces: 4 ordered and 3 on the truck at pesoPieza
                // 0.25 give 1.0 ordered and 0.75 delivered.
                ventaProducto.setCantidadPeso(cantidad * parent.pesoPieza);
            } catch (Exception ignored) {
            }
            try {
                ventaProducto.setCantidadEntregadaPeso(this.camioneta * parent.pesoPieza);
            } catch (Exception ignored) {
            }
            ventaProducto.setIdInventarioEmpleado(parent.item.getIdInventarioEmpleado());
            ventaProducto.setCantidadEntregada(this.camioneta);
            ventaProducto.setEstatus(2);

            ventaProducto.setFechaEntrega(new Date());
            parent.activity.appSesion.getPedidoActual().setVentaParcial(true);
            // Unlike the bulk branch, the amount is by pieces: 3 at a price of 20 gives 60.
            double importe = Converter.roundDouble(cantidad) * Converter.roundDouble(precioFinal);
            ventaProducto.setImporte(importe);

            String valorResultado = "";
            if (parent.activity.permisoAplicacionMovil.getPermisoRepetirProductosVenta() == 1) {
                valorResultado = parent.ventaBO.addProducto(ventaProducto, false);
            } else {
                valorResultado = parent.ventaBO.addProducto(ventaProducto, true);
            }
            Log.v("ValorResultado", valorResultado);
            if (valorResultado.contains("4)")) {
                parent.activity.checkOfertasRegalo(ventaProducto);
                parent.activity.checkOfertasPendientes();
            }


            parent.activity.appSesion.setPedidoActual(parent.ventaBO.getVentaDto());

            // As in the bulk branch, an exception here is only logged, and any session fields set
            // before it stay set.
            try {
                DevolucionProductoMovil devolucion = (DevolucionProductoMovil) parent.activity.getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.DevolucionProductoMovil");
                int position = parent.activity.getIntent().getIntExtra("position", -1);
                parent.activity.appSesion.setIdPositionDevolucion((short) position);
                parent.activity.appSesion.setIdConceptoDevolucion((short) parent.item.getIdMovilConcepto());
                parent.activity.appSesion.setCantidadDevolucion(cantidad);
                parent.activity.appSesion.setDescripcionDevolucion(parent.item.getDescripcion());
            } catch (Exception ex) {
                try {
                    LOG.e(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "Error2: " + ex.toString(), parent.activity);
                    Log.d("2", ex.toString());
                } catch (Exception e2) {
                    Log.d("l", e2.toString());
                    LOG.e(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "Error1: " + e2.toString(), parent.activity);
                }
            }

            // When getTipoLevantarPedido() returns 2 the activity stays open; otherwise it closes
            // after the reward check for capture type 1.
            if (parent.activity.permisoAplicacionMovil.getTipoLevantarPedido() != 2) {
                if (parent.tipoCapturaGranel == 1) {
                    parent.activity.checkRecompensasItems(ventaProducto);
                }
                parent.activity.finish();
            }

        }

    }
}
