package com.alrerix.fensmovil.vista.venta;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.utilidades.LOG;

public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {
    /**
     * Dialog for raising the quantity of a product already in the order. The new quantity must lie
     * above the current one, and only the increase is checked against stock and recorded as the
     * delivered amount. Lowering a quantity is refused here and left to returns.
     */
    private void editarCierreConsigna(final int position, final VentaProductoDto item){
        AlertDialog.Builder alert = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        alert.setTitle("Modificar Cantidad Producto");
        alert.setMessage("Indique la nueva cantidad: ");

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(""+item.getCantidad());
        alert.setView(input);

        alert.setPositiveButton("Modificar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String temp = input.getText().toString();
                GenericValidator validate = new GenericValidator();
                if(validate.isDecimal(temp,1,8)){
                    double nuevaCantidad = Converter.roundDouble(Double.parseDouble(temp));
                    // Only the increase is compared with stock, because the original quantity is
                    // already part of the sale. For example, going from 5 to 8 needs 3 units in
                    // stock.
                    double cantidad = nuevaCantidad - item.getCantidad();
                    if(cantidad<=item.getProducto().getStock()){
                        // An equal quantity is also rejected, so confirming an unchanged value
                        // just shows the message below.
                        if(nuevaCantidad>item.getCantidad()){
                            double precioFinal = 0;
                            item.setEditado(true);
                            item.setCantidad(nuevaCantidad);
                            // The delivered amount holds only the difference (3 in the example
                            // above), not the new total.
                            item.setCantidadEntregada(cantidad);
                            item.getProducto().getMaxMenudeo();
                            final double minMedioMayoreo = item.getProducto().getMinMedioMayoreo();
                            final double maxMedioMayoreo = item.getProducto().getMaxMedioMayoreo();
                            final double minMayoreo = item.getProducto().getMinMayoreo();
                            item.getProducto().getPrecioMenudeo();
                            // Tiers are checked in order and the first match wins. The dozen price
                            // applies only to exactly 12 units, and only when a dozen price is
                            // set. A tier whose bounds or price are zero is treated as not
                            // configured.
                            if((nuevaCantidad==12)&&(item.getProducto().getPrecioDocena()!=0)){
                                precioFinal =item.getProducto().getPrecioDocena();
                                LOG.g(PedidoNuevoProActivity.class.getSimpleName(),
                                        "modificarProductoListado",  "La cantidad ingresada entra en doncena el precio es: "+precioFinal,PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                            }
                            else if ((nuevaCantidad>=minMedioMayoreo)&&(nuevaCantidad<=maxMedioMayoreo)
                                    &&(minMedioMayoreo != 0)&&(maxMedioMayoreo != 0)){
                                precioFinal =item.getProducto().getPrecioMedioMayoreo();
                                LOG.g(PedidoNuevoProActivity.class.getSimpleName(),
                                        "modificarProductoListado",  "La cantidad ingresada entra en medio mayoreo el precio es: "+precioFinal,PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                            }
                            else if((nuevaCantidad>=minMayoreo)&&(minMayoreo != 0)){
                                precioFinal =item.getProducto().getPrecioMayoreo();
                                LOG.g(PedidoNuevoProActivity.class.getSimpleName(),
                                        "modificarProductoListado",  "La cantidad ingresada entra en mayoreo el precio es: "+precioFinal,PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                // When the current price equals the special price, the special
                                // price is kept instead of falling back to the retail price.
                                if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()){
                                    precioFinal =item.getProducto().getPrecioEspecial();
                                }
                                else
                                {
                                    precioFinal =item.getProducto().getPrecioMenudeo();
                                }
                            }
                            // Gift units from offers are not charged. For example, 10 units with 2
                            // as gifts at 4.5 each gives 8 × 4.5 = 36.
                            double importe = Converter.roundDouble((item.getCantidad() - item.getCantidadRegaloOferta()))
                                    * Converter.roundDouble(precioFinal);
                            item.setImporte(importe);
                            // The chosen price overwrites the product price, so the next edit
                            // compares the special price against this value.
                            item.getProducto().setPrecio(precioFinal);
                            item.setCostoReal(precioFinal);

                            LOG.g(PedidoNuevoProActivity.class.getSimpleName(),
                                    "modificarProductoListado",  "Se reemplaza el articulo en la venta",PedidoNuevoProActivity.this);

                            // The item is replaced at the same position before rewards and offers
                            // are recalculated, because those checks read the updated quantity.
                            String resultado = datasource.replace(position, item);
                            checkRecompensasItems(item, false);
                            checkOfertasRegalo(item);
                            checkOfertasPendientes();
                            Toast.makeText(PedidoNuevoProActivity.this, resultado, Toast.LENGTH_SHORT).show();
                            LOG.g(PedidoNuevoProActivity.class.getSimpleName(),
                                    "modificarProductoListado",  "Se recarga la lista",PedidoNuevoProActivity.this);
                            // From API 11, AsyncTask runs tasks serially by default, so the thread
                            // pool executor is used to let the list reload run in parallel.
                            if (Build.VERSION.SDK_INT >= 11) {
                                new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                            } else {
                                new LoadNextPage().execute();
                            }

                        }else{
                            Toast.makeText(PedidoNuevoProActivity.this, "La cantidad no puede ser menor a la original del producto, " +
                                    "si desea quitar productos use devolución", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(PedidoNuevoProActivity.this, "La cantidad excede el stock actual!", Toast.LENGTH_LONG).show();
                        // Only the stock failure dismisses the dialog explicitly. The positive
                        // button already closes it in every other case as well.
                        dialog.dismiss();
                    }
                }else{
                    Toast.makeText(PedidoNuevoProActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
                }
            }
        });

        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }
}
