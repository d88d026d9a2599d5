package com.alrerix.fensmovil.vista.venta;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import java.util.Date;

/**
 * Product list screen for a new order. Editing a line's quantity here updates its price, amount,
 * delivered quantity and the order's partial-sale flag.
 */
public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {

    /**
     * This is the order being built. The stock-shortage paths mark it as a partial sale.
     */
    private Venta pedido;

    /**
     * Shows a dialog to change the quantity of the list item at the given position. It re-prices
     * the item from the product tiers and any active promotion, handles quantities above the stock
     * on hand as partial or pending deliveries, then replaces the item, re-runs the offer checks
     * and reloads the list.
     */
    private void modificarProductoListado(final int position, final VentaProductoDto item) {
        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se va a modificar el priducto " + item.getProducto().getDescripcion(), this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Modificar Cantidad Producto");
        builder.setMessage("Indique la nueva cantidad: ");

        final EditText input = new EditText(this);
        // Decimal input is allowed because fractional quantities are priced on their own branch.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The field is pre-filled with the current quantity, so confirming without editing
        // re-prices the line at that quantity.
        input.setText("" + item.getCantidad());
        builder.setView(input);

        builder.setPositiveButton("Modificar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String texto = input.getText().toString();
                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "la nueva cantidad: " + texto, PedidoNuevoProActivity.this);

                GenericValidator validator = new GenericValidator();
                // The text must be a decimal accepted by the validator with the bounds 1 and 8.
                // Empty or non-numeric text is rejected here, before Double.parseDouble can be
                // reached.
                if (validator.isDecimal(texto, 1, 8)) {

                    // The quantity is rounded before the branch test and all tier comparisons, so
                    // the value compared here is the rounded one, not the raw text. It is final
                    // because the nested confirmation listeners below capture it.
                    final double cantidad = Converter.roundDouble(Double.parseDouble(texto));
                    // A fractional quantity takes this branch and is priced from the bulk (granel)
                    // price fields. A whole quantity goes to the else branch, which uses the
                    // retail, dozen, half-wholesale and wholesale prices. For example, 2.5 comes
                    // here, while 3.0 does not, because (int) 2.5 is 2 and (int) 3.0 is 3. Any
                    // change to the rounding on the line above can move an input from one branch
                    // to the other.
                    if (cantidad != (int) cantidad) {
                        // Only the stock held in getStock() is compared here. A quantity within it
                        // is delivered in full, and the sale is not marked as partial.
                        if (cantidad <= item.getProducto().getStock()) {

                            // Gift units from an offer set a floor on the quantity. A lower entry
                            // is raised back to the gift quantity, and the delivered quantity
                            // follows it, so gifts cannot be removed by editing.
                            if (cantidad < item.getCantidadRegaloOferta()) {
                                Toast.makeText(PedidoNuevoProActivity.this, "No se pueden eliminar productos de regalo", Toast.LENGTH_SHORT).show();
                                item.setCantidad(item.getCantidadRegaloOferta());
                                item.setCantidadEntregada(item.getCantidadRegaloOferta());
                            } else {
                                item.setCantidad(cantidad);
                                item.setCantidadEntregada(cantidad);
                            }
                            //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                            double maxMenu = item.getProducto().getMaxMenudeo();
                            double minMedio = item.getProducto().getMinMedioMayoreo();
                            double maxMedio = item.getProducto().getMaxMedioMayoreo();
                            double minMay = item.getProducto().getMinMayoreo();
                            double precio = item.getProducto().getPrecioUnitarioGranel();
                            // Half-wholesale is tested before wholesale, so a quantity inside both
                            // ranges gets the half-wholesale price. Setting a tier bound to 0.0
                            // switches that tier off. The lower bounds are inclusive, so with a
                            // half-wholesale range of 6 to 11 and a wholesale minimum of 12, a
                            // quantity of 11.5 gets the wholesale price.
                            if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                // A bulk half-wholesale price of zero or less is ignored, and the
                                // bulk unit price set above stays in force.
                                if (item.getProducto().getPrecioMedioGranel() > 0) {
                                    precio = item.getProducto().getPrecioMedioGranel();
                                }
                            } else if (cantidad >= minMay && minMay != 0.0) {
                                // As with the half-wholesale tier, a non-positive bulk wholesale
                                // price leaves the bulk unit price unchanged.
                                if (item.getProducto().getPrecioMayoreoGranel() > 0) {
                                    precio = item.getProducto().getPrecioMayoreoGranel();
                                }
                            }


                            Date fecha = new Date();
                            Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                            ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                            ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                            // The promotion applies only when the concept row exists, the product
                            // has a positive promotional price, and now falls inside the concept's
                            // promotion window. Both ends of the window count as inside because of
                            // the equals() checks. If the lookup returns null, the price chosen by
                            // the tiers is kept.
                            if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                // The quantity must also lie within the product's promotional
                                // minimum and maximum, inclusive. When both checks pass, the
                                // promotional price replaces any tier price chosen above.
                                if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                    Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                    precio = item.getProducto().getPrecioPromocion();
                                }
                            }

                            // The amount charges only the units that are not gifts. With quantity
                            // 10, gift quantity 2 and price 5.00, the amount is (10 − 2) × 5.00 =
                            // 40.00. It reads item.getCantidad() rather than cantidad, so when the
                            // quantity was raised to the gift floor above, the amount comes out as
                            // 0.
                            double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                            item.setImporte(importe);
                            item.getProducto().setPrecio(precio);
                            item.setCostoReal(precio);
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                            String mensaje = datasource.replace(position, item);

                            checkRecompensasItems(item, false);
                            checkOfertasRegalo(item);
                            checkOfertasPendientes();
                            Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();

                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                // On API 11 and later, the reload runs on the thread-pool executor
                                // so it does not queue behind other AsyncTasks on the serial
                                // executor. Older releases use plain execute().
                                new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                            } else
                                new LoadNextPage().execute(new String[0]);

                        } else {

                            double stockNum = item.getProducto().getStock();
                            double cantidadComparar = stockNum + item.getProducto().getStockAlmacen();
                            // When getStock() is not enough, the entry is checked again against
                            // the sum of getStock() and the warehouse stock. The accepted range is
                            // 0.01 to that sum. For example, with stock 4 and warehouse 6, up to
                            // 10 is accepted. Anything above the sum falls through to the error
                            // toast at the end.
                            if (validator.isDecimalMinMaxValue(texto, 1, 8, 0.01, cantidadComparar)) {
                                // Cantidad disponible suficiente
                                final double camioneta = stockNum;
                                // With some stock on hand, the user confirms a partial delivery.
                                // That stock is delivered now and the rest stays pending. Asking
                                // for 10 with a stock of 4 records a quantity of 10 and a
                                // delivered quantity of 4.
                                if (camioneta > 0) {
                                    // The quantity dialog is closed first so that only the
                                    // confirmation dialog is left on screen.
                                    dialog.dismiss();
                                    AlertDialog.Builder advertencia = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
                                    advertencia.setTitle("Advertencia");
                                    advertencia.setMessage("Solo se cuenta con " + camioneta + " " + item.getProducto().getDescripcion() + ", ¿desea que los demas queden como pendientes de entrega?");
                                    advertencia.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            item.setCantidad(cantidad);
                                            // The delivered quantity is capped at the stock
                                            // captured when the dialog opened, not at the quantity
                                            // asked for.
                                            item.setCantidadEntregada(camioneta);
                                            //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                                            double maxMenu = item.getProducto().getMaxMenudeo();
                                            double minMedio = item.getProducto().getMinMedioMayoreo();
                                            double maxMedio = item.getProducto().getMaxMedioMayoreo();
                                            double minMay = item.getProducto().getMinMayoreo();
                                            // On this path the starting price is the retail price,
                                            // not a bulk price, even though the quantity is
                                            // fractional.
                                            double precio = item.getProducto().getPrecioMenudeo();
                                            // This holds the per-unit difference between the
                                            // retail price and the tier price chosen below. It
                                            // stays 0 when no tier applies and the retail price is
                                            // used.
                                            double precioEspecial = 0.0f;
                                            // The dozen price applies only to a quantity of
                                            // exactly 12.0 with a non-zero dozen price. It is
                                            // checked first, so it takes precedence over the
                                            // half-wholesale and wholesale tiers for that
                                            // quantity.
                                            if (cantidad == 12.0 && item.getProducto().getPrecioDocena() != 0.0) {
                                                precio = item.getProducto().getPrecioDocena();
                                                // For example, with a retail price of 10.00 and a
                                                // dozen price of 9.00, the per-unit difference is
                                                // 1.00.
                                                precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioDocena();
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + precio, PedidoNuevoProActivity.this);
                                                Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                                            } else if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                                precio = item.getProducto().getPrecioMedioMayoreo();
                                                precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMedioMayoreo();
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                                            } else if (cantidad >= minMay && minMay != 0.0) { // mayoreo
                                                precio = item.getProducto().getPrecioMayoreo();
                                                precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMayoreo();
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                                            } else { //menudeo
                                                // In the retail case, if the product's current price
                                                // already equals its special price, the special
                                                // price is kept, and the difference from retail is
                                                // recorded as the special-price discount.
                                                if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()) {
                                                    precio = item.getProducto().getPrecioEspecial();
                                                    precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioEspecial();
                                                } else {
                                                    precio = item.getProducto().getPrecioMenudeo();
                                                    // Retail minus retail is 0, so no special-price
                                                    // discount is recorded when plain retail applies.
                                                    precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMenudeo();
                                                }
                                            }

                                            Date fecha = new Date();
                                            Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                                            ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                                            ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                                            if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                                if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                                    Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                                    precio = item.getProducto().getPrecioPromocion();
                                                }
                                            }

                                            // The whole sale is flagged as partial because part of
                                            // this line is still pending delivery.
                                            pedido.setVentaParcial(true);
                                            double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                                            item.setImporte(importe);
                                            item.getProducto().setPrecio(precio);
                                            item.setCostoReal(precio);

                                            // The special-price discount is the full quantity,
                                            // gifts included, multiplied by the per-unit
                                            // difference. For example, 6 units × (10.00 − 8.00) =
                                            // 12.00. The difference was fixed before the promotion
                                            // check, so a promotional price does not change this
                                            // figure.
                                            double descPE = Converter.roundDouble(cantidad) * Converter.roundDouble(precioEspecial);
                                            item.setMontoDescontadoPreEsp(descPE);

                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                                            // The edited item replaces the entry at the same list
                                            // position. The reward and offer checks that follow
                                            // run only after this, so they see the new quantity
                                            // and price.
                                            String mensaje = datasource.replace(position, item);

                                            // The reward, gift-offer and pending-offer checks run
                                            // in this order after every quantity change, because
                                            // the new quantity can add or remove entitlements.
                                            checkRecompensasItems(item, false);
                                            checkOfertasRegalo(item);
                                            checkOfertasPendientes();
                                            Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                                            } else
                                                new LoadNextPage().execute(new String[0]);
                                        }
                                    });
                                    advertencia.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    advertencia.show();

                                } else {
                                    dialog.dismiss();
                                    // A setting of 1 skips the confirmation. The line is then
                                    // recorded directly with nothing delivered and the full
                                    // quantity pending. Any other value shows the warning dialog
                                    // below.
                                    int gestionarStockNegativo = getAdministracion().getOmitirAdvertenciaStock();
                                    if (gestionarStockNegativo == 1) {
                                        item.setCantidad(cantidad);
                                        // There is no stock on hand, so nothing is delivered now
                                        // and the whole quantity is pending.
                                        item.setCantidadEntregada(0.0);
                                        //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                                        double maxMenu = item.getProducto().getMaxMenudeo();
                                        double minMedio = item.getProducto().getMinMedioMayoreo();
                                        double maxMedio = item.getProducto().getMaxMedioMayoreo();
                                        double minMay = item.getProducto().getMinMayoreo();
                                        double precio = item.getProducto().getPrecioMenudeo();
                                        double precioEspecial = 0.0f;
                                        if (cantidad == 12.0 && item.getProducto().getPrecioDocena() != 0.0) {
                                            precio = item.getProducto().getPrecioDocena();
                                            precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioDocena();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + precio, PedidoNuevoProActivity.this);
                                            Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                                        } else if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                            precio = item.getProducto().getPrecioMedioMayoreo();
                                            precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMedioMayoreo();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                            Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                                        } else if (cantidad >= minMay && minMay != 0.0) { // mayoreo
                                            precio = item.getProducto().getPrecioMayoreo();
                                            precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMayoreo();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                            Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                                        } else { //menudeo
                                            if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()) {
                                                precio = item.getProducto().getPrecioEspecial();
                                                precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioEspecial();
                                            } else {
                                                precio = item.getProducto().getPrecioMenudeo();
                                                precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMenudeo();
                                            }
                                        }

                                        Date fecha = new Date();
                                        Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                                        ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                                        ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                                        if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                            if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                                Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                                precio = item.getProducto().getPrecioPromocion();
                                            }
                                        }

                                        // This path also marks the sale as partial, since nothing
                                        // on this line has been delivered.
                                        pedido.setVentaParcial(true);
                                        double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                                        item.setImporte(importe);
                                        item.getProducto().setPrecio(precio);
                                        item.setCostoReal(precio);
                                        // The special-price discount is computed as on the partial
                                        // path above: the full quantity times the per-unit
                                        // difference from retail.
                                        double descPE = Converter.roundDouble(cantidad) * Converter.roundDouble(precioEspecial);
                                        item.setMontoDescontadoPreEsp(descPE);
                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                                        String mensaje = datasource.replace(position, item);
                                        checkRecompensasItems(item, false);
                                        checkOfertasRegalo(item);
                                        checkOfertasPendientes();
                                        Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();
                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                                        } else
                                            new LoadNextPage().execute(new String[0]);

                                    } else {
                                        // Without that setting, the user must confirm that the
                                        // whole line stays pending. Choosing Cancel leaves the
                                        // item exactly as it was before the edit.
                                        AlertDialog.Builder advertencia = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
                                        advertencia.setTitle("Advertencia");
                                        advertencia.setMessage("No cuenta con stock para surtir este producto, ¿desea que el articulo quede como pendiente de entrega?");
                                        advertencia.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                item.setCantidad(cantidad);
                                                // Confirming records the full quantity with nothing
                                                // delivered.
                                                item.setCantidadEntregada(0.0);
                                                //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                                                double maxMenu = item.getProducto().getMaxMenudeo();
                                                double minMedio = item.getProducto().getMinMedioMayoreo();
                                                double maxMedio = item.getProducto().getMaxMedioMayoreo();
                                                double minMay = item.getProducto().getMinMayoreo();
                                                double precio = item.getProducto().getPrecioMenudeo();
                                                double precioEspecial = 0.0f;
                                                if (cantidad == 12.0 && item.getProducto().getPrecioDocena() != 0.0) {
                                                    precio = item.getProducto().getPrecioDocena();
                                                    precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioDocena();
                                                    LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + precio, PedidoNuevoProActivity.this);
                                                    Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                                                } else if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                                    precio = item.getProducto().getPrecioMedioMayoreo();
                                                    precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMedioMayoreo();
                                                    LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                    Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                                                } else if (cantidad >= minMay && minMay != 0.0) { // mayoreo
                                                    precio = item.getProducto().getPrecioMayoreo();
                                                    precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMayoreo();
                                                    LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                    Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                                                } else { //menudeo
                                                    if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()) {
                                                        precio = item.getProducto().getPrecioEspecial();
                                                        precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioEspecial();
                                                    } else {
                                                        precio = item.getProducto().getPrecioMenudeo();
                                                        precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMenudeo();
                                                    }
                                                }

                                                Date fecha = new Date();
                                                Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                                                ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                                                ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                                                if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                                    if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                                        Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                                        precio = item.getProducto().getPrecioPromocion();
                                                    }
                                                }

                                                // This branch marks the sale as partial, the same as
                                                // the path that skips the warning.
                                                pedido.setVentaParcial(true);
                                                double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                                                item.setImporte(importe);
                                                item.getProducto().setPrecio(precio);
                                                item.setCostoReal(precio);
                                                // This is the same special-price discount rule: the
                                                // full quantity times the retail difference.
                                                double descPE = Converter.roundDouble(cantidad) * Converter.roundDouble(precioEspecial);
                                                item.setMontoDescontadoPreEsp(descPE);
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                                                String mensaje = datasource.replace(position, item);
                                                checkRecompensasItems(item, false);
                                                checkOfertasRegalo(item);
                                                checkOfertasPendientes();
                                                Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();

                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                    new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                                                } else
                                                    new LoadNextPage().execute(new String[0]);
                                            }
                                        });
                                        advertencia.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        advertencia.show();
                                    }
                                }
                            } else {
                                // This point is reached when the quantity exceeds the stock and
                                // the warehouse stock combined, or is below 0.01. The item is left
                                // unchanged.
                                LOG.logError(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad excede el stock actual", PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "La cantidad excede el stock actual!", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        }
                    } else {
                        // This is the whole-quantity branch. The rules match the fractional
                        // branch, but prices come from the retail, dozen, half-wholesale and
                        // wholesale fields.
                        if (cantidad <= item.getProducto().getStock()) {

                            // This is the same gift floor: the quantity cannot drop below the gift
                            // units already in the line.
                            if (cantidad < item.getCantidadRegaloOferta()) {
                                Toast.makeText(PedidoNuevoProActivity.this, "No se pueden eliminar productos de regalo", Toast.LENGTH_SHORT).show();
                                item.setCantidad(item.getCantidadRegaloOferta());
                                item.setCantidadEntregada(item.getCantidadRegaloOferta());
                            } else {
                                item.setCantidad(cantidad);
                                item.setCantidadEntregada(cantidad);
                            }
                            //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                            double maxMenu = item.getProducto().getMaxMenudeo();
                            double minMedio = item.getProducto().getMinMedioMayoreo();
                            double maxMedio = item.getProducto().getMaxMedioMayoreo();
                            double minMay = item.getProducto().getMinMayoreo();
                            // Pricing starts from the retail price, and the tiers below may
                            // replace it.
                            double precio = item.getProducto().getPrecioMenudeo();
                            // Only exactly 12 units with a non-zero dozen price gets the dozen
                            // price, ahead of every other tier.
                            if (cantidad == 12.0 && item.getProducto().getPrecioDocena() != 0.0) {
                                precio = item.getProducto().getPrecioDocena();
                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + precio, PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                            } else if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                precio = item.getProducto().getPrecioMedioMayoreo();
                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                            } else if (cantidad >= minMay && minMay != 0.0) { // mayoreo
                                precio = item.getProducto().getPrecioMayoreo();
                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                            } else { //menudeo
                                // A product whose current price equals its special price keeps the
                                // special price in the retail case.
                                if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()) {
                                    precio = item.getProducto().getPrecioEspecial();
                                } else {
                                    precio = item.getProducto().getPrecioMenudeo();
                                }
                            }


                            Date fecha = new Date();
                            Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                            ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                            ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                            // Promotion lookup is the same here: the concept must exist, the
                            // promotional price must be positive, and today must fall within the
                            // inclusive window.
                            if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                    Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                    precio = item.getProducto().getPrecioPromocion();
                                }
                            }

                            // The amount excludes gift units. This whole-quantity path does not
                            // set the special-price discount, so the line keeps whatever value it
                            // had before.
                            double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                            item.setImporte(importe);
                            item.getProducto().setPrecio(precio);
                            item.setCostoReal(precio);
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                            // The list entry at the same position is replaced before the offer
                            // checks run.
                            String mensaje = datasource.replace(position, item);

                            checkRecompensasItems(item, false);
                            checkOfertasRegalo(item);
                            checkOfertasPendientes();
                            Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();

                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                            } else
                                new LoadNextPage().execute(new String[0]);

                        } else {

                            double stockNum = item.getProducto().getStock();
                            double cantidadComparar = stockNum + item.getProducto().getStockAlmacen();
                            // The same fallback applies: quantities above the current stock are
                            // accepted up to stock plus warehouse stock, from a minimum of 0.01.
                            if (validator.isDecimalMinMaxValue(texto, 1, 8, 0.01, cantidadComparar)) {
                                // Cantidad disponible suficiente
                                final double camioneta = stockNum;
                                // When stock is positive, the user is offered a partial delivery
                                // of the available stock.
                                if (camioneta > 0) {
                                    dialog.dismiss();
                                    AlertDialog.Builder advertencia = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
                                    advertencia.setTitle("Advertencia");
                                    advertencia.setMessage("Solo se cuenta con " + camioneta + " " + item.getProducto().getDescripcion() + ", ¿desea que los demas queden como pendientes de entrega?");
                                    advertencia.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            item.setCantidad(cantidad);
                                            // The delivered quantity is the stock on hand, and the
                                            // remainder stays pending.
                                            item.setCantidadEntregada(camioneta);
                                            //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                                            double maxMenu = item.getProducto().getMaxMenudeo();
                                            double minMedio = item.getProducto().getMinMedioMayoreo();
                                            double maxMedio = item.getProducto().getMaxMedioMayoreo();
                                            double minMay = item.getProducto().getMinMayoreo();
                                            // Pricing on this path starts from the retail price
                                            // and follows the whole-quantity tiers.
                                            double precio = item.getProducto().getPrecioMenudeo();
                                            if (cantidad == 12.0 && item.getProducto().getPrecioDocena() != 0.0) {
                                                precio = item.getProducto().getPrecioDocena();
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + precio, PedidoNuevoProActivity.this);
                                                Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                                            } else if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                                precio = item.getProducto().getPrecioMedioMayoreo();
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                                            } else if (cantidad >= minMay && minMay != 0.0) { // mayoreo
                                                precio = item.getProducto().getPrecioMayoreo();
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                                            } else { //menudeo
                                                if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()) {
                                                    precio = item.getProducto().getPrecioEspecial();
                                                } else {
                                                    precio = item.getProducto().getPrecioMenudeo();
                                                }
                                            }

                                            Date fecha = new Date();
                                            Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                                            ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                                            ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                                            if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                                if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                                    Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                                    precio = item.getProducto().getPrecioPromocion();
                                                }
                                            }

                                            // The sale is marked as partial because part of the
                                            // quantity is pending.
                                            pedido.setVentaParcial(true);
                                            // The amount is (quantity − gifts) × price. The
                                            // special-price discount is not updated on this path.
                                            double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                                            item.setImporte(importe);
                                            item.getProducto().setPrecio(precio);
                                            item.setCostoReal(precio);
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                                            String mensaje = datasource.replace(position, item);

                                            checkRecompensasItems(item, false);
                                            checkOfertasRegalo(item);
                                            checkOfertasPendientes();
                                            Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                                            } else
                                                new LoadNextPage().execute(new String[0]);
                                        }
                                    });
                                    advertencia.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    advertencia.show();

                                } else {
                                    dialog.dismiss();
                                    // A setting of 1 records the line with no delivery and no
                                    // confirmation dialog.
                                    int gestionarStockNegativo = getAdministracion().getOmitirAdvertenciaStock();
                                    if (gestionarStockNegativo == 1) {
                                        item.setCantidad(cantidad);
                                        // Nothing is delivered because there is no stock on hand.
                                        item.setCantidadEntregada(0.0);
                                        //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                                        double maxMenu = item.getProducto().getMaxMenudeo();
                                        double minMedio = item.getProducto().getMinMedioMayoreo();
                                        double maxMedio = item.getProducto().getMaxMedioMayoreo();
                                        double minMay = item.getProducto().getMinMayoreo();
                                        double precio = item.getProducto().getPrecioMenudeo();
                                        if (cantidad == 12.0 && item.getProducto().getPrecioDocena() != 0.0) {
                                            precio = item.getProducto().getPrecioDocena();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + precio, PedidoNuevoProActivity.this);
                                            Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                                        } else if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                            precio = item.getProducto().getPrecioMedioMayoreo();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                            Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                                        } else if (cantidad >= minMay && minMay != 0.0) { // mayoreo
                                            precio = item.getProducto().getPrecioMayoreo();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                            Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                                        } else { //menudeo
                                            if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()) {
                                                precio = item.getProducto().getPrecioEspecial();
                                            } else {
                                                precio = item.getProducto().getPrecioMenudeo();
                                            }
                                        }

                                        Date fecha = new Date();
                                        Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                                        ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                                        ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                                        if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                            if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                                Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                                precio = item.getProducto().getPrecioPromocion();
                                            }
                                        }

                                        // The sale is marked as partial, since the whole line is
                                        // pending.
                                        pedido.setVentaParcial(true);
                                        double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                                        item.setImporte(importe);
                                        item.getProducto().setPrecio(precio);
                                        item.setCostoReal(precio);
                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                                        String mensaje = datasource.replace(position, item);
                                        checkRecompensasItems(item, false);
                                        checkOfertasRegalo(item);
                                        checkOfertasPendientes();
                                        Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();

                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                                        } else
                                            new LoadNextPage().execute(new String[0]);

                                    } else {
                                        // Otherwise the user is asked whether the line should stay
                                        // pending. Choosing Cancel leaves the item unchanged.
                                        AlertDialog.Builder advertencia = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
                                        advertencia.setTitle("Advertencia");
                                        advertencia.setMessage("No cuenta con stock para surtir este producto, ¿desea que el articulo quede como pendiente de entrega?");
                                        advertencia.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                item.setCantidad(cantidad);
                                                // Confirming records the full quantity with nothing
                                                // delivered.
                                                item.setCantidadEntregada(0.0);
                                                //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                                                double maxMenu = item.getProducto().getMaxMenudeo();
                                                double minMedio = item.getProducto().getMinMedioMayoreo();
                                                double maxMedio = item.getProducto().getMaxMedioMayoreo();
                                                double minMay = item.getProducto().getMinMayoreo();
                                                double precio = item.getProducto().getPrecioMenudeo();
                                                if (cantidad == 12.0 && item.getProducto().getPrecioDocena() != 0.0) {
                                                    precio = item.getProducto().getPrecioDocena();
                                                    LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + precio, PedidoNuevoProActivity.this);
                                                    Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                                                } else if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                                    precio = item.getProducto().getPrecioMedioMayoreo();
                                                    LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                    Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                                                } else if (cantidad >= minMay && minMay != 0.0) { // mayoreo
                                                    precio = item.getProducto().getPrecioMayoreo();
                                                    LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                    Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                                                } else { //menudeo
                                                    if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()) {
                                                        precio = item.getProducto().getPrecioEspecial();
                                                    } else {
                                                        precio = item.getProducto().getPrecioMenudeo();
                                                    }
                                                }

                                                Date fecha = new Date();
                                                Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                                                ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                                                ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                                                if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                                    if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                                        Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                                        precio = item.getProducto().getPrecioPromocion();
                                                    }
                                                }

                                                // This is the same partial-sale flag as the other
                                                // pending paths.
                                                pedido.setVentaParcial(true);
                                                double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                                                item.setImporte(importe);
                                                item.getProducto().setPrecio(precio);
                                                item.setCostoReal(precio);
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                                                String mensaje = datasource.replace(position, item);
                                                checkRecompensasItems(item, false);
                                                checkOfertasRegalo(item);
                                                checkOfertasPendientes();
                                                Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();

                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                    new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                                                } else
                                                    new LoadNextPage().execute(new String[0]);
                                            }
                                        });
                                        advertencia.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        advertencia.show();
                                    }
                                }
                            } else {
                                // The quantity is above the combined stock and warehouse stock, or
                                // below 0.01, so nothing is changed.
                                LOG.logError(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad excede el stock actual", PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "La cantidad excede el stock actual!", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        }
                    }
                } else {
                    // For invalid text, only the error is reported, and the item and list are left
                    // untouched.
                    LOG.logError(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad especificada no es valida", PedidoNuevoProActivity.this);
                    Toast.makeText(PedidoNuevoProActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Cancel only closes the dialog, and the item is not modified.
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se ha presionado el boton cancelar, el proceso no continuará", PedidoNuevoProActivity.this);
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
