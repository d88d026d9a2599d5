package com.alrerix.fensmovil.vista.venta;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProductoAcumulacionDaoImpl;
import com.alrerix.fensmovil.dao.RecompensasDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ProductoAcumulacionMovil;
import com.alrerix.fensmovil.dto.RecompensasMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.services.CallWsTask_GetConceptosStockAlmacen;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.ConsultaConceptosStockAlmacenResponse;
import com.alrerix.sgfens.ws.response.WsItemConceptosValidadosResponse;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {
    private DatosSesion appSesion;
    private ClienteMovil clienteAccion;
    private Venta pedido;
    private PrettyDialog ultimoDialogoMostrado;
    private boolean isPedido;
    private BluetoothDevice qpayDispositivoBT;

    /**
     * Syncs gift lines in the cart for the rewards triggered by the product in carrito. When
     * isBorrar is false, the client's stored accumulation is added to the cart quantity. When it
     * is true, only the cart quantity counts and gift lines are only reduced or removed. A null
     * carrito does nothing.
     */
    public void checkRecompensasItems(VentaProductoDto carrito, boolean isBorrar) {
        VentaBO venta = new VentaBO(appSesion.getPedidoActual());

        if (carrito != null && !isBorrar) {
            RecompensasDaoImpl recompensasDao = new RecompensasDaoImpl(this);
            List<RecompensasMovil> recompensas = new ArrayList<>();

            // Selects type 3 rewards for the purchased concept that have not expired as of today.
            // The concept id and the formatted date are concatenated into the SQL text.
            recompensas = recompensasDao.findByDynamicWhere(" id_tipo = 3 AND id_concepto_compra = " + carrito.getProducto().getIdConcepto() + " AND DATE(FECHA_VENCIMIENTO) >= DATE(" + DateManage.dateToSQLDate(new Date()) + ")");
            ConceptoMovil prodRegalo = null;

            if (recompensas != null && recompensas.size() > 0) {
                for (RecompensasMovil recompensa : recompensas) {
                    ProductoAcumulacionMovil acumulacion = null;
                    if (clienteAccion != null && clienteAccion.getIdCliente() > 0) {
                        try {
                            acumulacion = new ProductoAcumulacionDaoImpl(this).findByIdPromocionAndCliente(recompensa.getIdServerRecompensa(), clienteAccion.getIdCliente());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Starts at zero when there is no client with a positive id or no accumulation
                    // row, so only the quantity in this cart line counts.
                    double valueAux2 = 0d;

                    if (acumulacion != null) {
                        valueAux2 = acumulacion.getAcumulacionCompra();
                    } else {
                        valueAux2 = 0;
                    }

                    valueAux2 += carrito.getCantidad();

                    // Integer division by the purchase threshold, truncated below: buying 7 units
                    // with 3 already accumulated and a threshold of 4 gives 10 / 4 = 2.5, so 2
                    // gift units. A zero threshold yields Infinity or NaN, and the int cast turns
                    // these into Integer.MAX_VALUE or 0.
                    double valueAux = valueAux2 / recompensa.getCantidadCompra();
                    int cantRecompensa = (int) valueAux;

                    Log.v("RecompensaValueAux", String.valueOf(valueAux));
                    Log.v("RecompensaDivisionInt", String.valueOf(cantRecompensa));
                    prodRegalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=", recompensa.getIdConceptoRegalo());
                    // The gift is only handled when the gift concept exists locally and its stock
                    // covers the whole computed amount. Otherwise this reward is skipped entirely,
                    // with no partial gift.
                    if (prodRegalo != null && prodRegalo.getStock() >= cantRecompensa) {
                        Log.v("Recompensa", "PRODUCTO NO NULL");
                        VentaProductoDto currentItem = null;
                        int posCurrentItem = -1;
                        List<VentaProductoDto> lstItems = appSesion.getPedidoActual().getProductosVenta();
                        if (lstItems != null && lstItems.size() > 0) {
                            // If the gift concept appears on more than one line, the last matching
                            // line wins, because the loop keeps overwriting the match.
                            for (int i = 0; i < lstItems.size(); i++) {
                                if (lstItems.get(i).getProducto().getIdConcepto() == prodRegalo.getIdConcepto()) {
                                    currentItem = lstItems.get(i);
                                    posCurrentItem = i;
                                }
                            }
                        }

                        if (currentItem != null) {
                            Log.v("Recompensa", "PRODUCTO EXISTE EN CARRITO");
                            if (cantRecompensa > 0) {
                                Log.v("Recompensa", "CANTIDAD RECOMPENSA " + cantRecompensa);
                                double cantidadActual = currentItem.getCantidad();
                                double cantidadActualRecompensa = currentItem.getCantidadRecompensa();
                                Log.v("Recompensa", "CANTIDAD ACTUAL : " + cantidadActual);
                                Log.v("Recompensa", "CANTIDAD RECOMPENSA: " + cantRecompensa);


                                // Separates paid units from gift units already on the line. For
                                // example, 5 units with 2 of them gifts means 3 paid units. The
                                // total is then rebuilt as paid units plus the new gift amount.
                                cantidadActual = cantidadActual - cantidadActualRecompensa;
                                double cantDarRecompensa = cantRecompensa;
                                if (cantidadActual == 0) {
                                    currentItem.setCantidad(cantDarRecompensa);
                                    currentItem.setImporte(0);
                                } else if (cantidadActual > 0) {

                                    // Paid units are truncated to whole numbers before pricing,
                                    // and the amount charged only covers the paid part. 3 paid
                                    // units plus 2 gift units at price 10 gives a quantity of 5
                                    // and an amount of 30.
                                    int cantidad = (int) cantidadActual;
                                    Log.v("RecompensaTotalCantidad", "CANTIDAD ACTUAL : " + cantidad);
                                    currentItem.setCantidad(cantidad + cantDarRecompensa);
                                    currentItem.setImporte(cantidad * currentItem.getProducto().getPrecio());
                                }

                                currentItem.setCantidadRecompensa(cantDarRecompensa);
                                if (currentItem.getProducto() != null) {
                                    Log.v("RecompensaConcepto", String.valueOf(currentItem.getProducto().getIdConcepto()));
                                }

                                // The cart line is written back through the list datasource first.
                                // The session order is then replaced with the VentaBO snapshot
                                // taken when the method started.
                                String result = this.datasource.replace(posCurrentItem, currentItem);
                                appSesion.setPedidoActual(venta.getVentaDto());

                                Log.v("ResultadoProducto", result);
                            } else {
                                Log.v("Recompensa", "CANTIDAD RECOMPENSA " + cantRecompensa);
                                double cantidadActual = currentItem.getCantidad();
                                double cantidadActualRecompensa = currentItem.getCantidadRecompensa();
                                Log.v("Recompensa", "CANTIDAD ACTUAL : " + cantidadActual);
                                Log.v("Recompensa", "CANTIDAD RECOMPENSA: " + cantRecompensa);


                                cantidadActual = cantidadActual - cantidadActualRecompensa;
                                double cantDarRecompensa = cantRecompensa;
                                // When a line holds only gift units and no gift is earned any
                                // more, the whole line is removed. A line with paid units keeps
                                // only its truncated paid quantity.
                                if (cantidadActual == 0) {
                                    Log.d("TAGTRACE", "quitarProductoListado: AQUI? 1");
                                    this.datasource.remove(posCurrentItem, currentItem);
                                } else if (cantidadActual > 0) {
                                    int cantidad = (int) cantidadActual;
                                    Log.v("RecompensaTotalCantidad", "CANTIDAD ACTUAL : " + cantidad);
                                    currentItem.setCantidad(cantidad);
                                    currentItem.setImporte(cantidad * currentItem.getProducto().getPrecio());
                                    Log.v("ResultadoProducto", this.datasource.replace(posCurrentItem, currentItem));
                                }

                                // Runs even when the line was just removed, so it only changes the
                                // detached object.
                                currentItem.setCantidadRecompensa(cantDarRecompensa);

                                if (currentItem.getProducto() != null) {
                                    Log.v("RecompensaConcepto", String.valueOf(currentItem.getProducto().getIdConcepto()));
                                }
                            }
                        } else {
                            Log.v("Recompensa", "PRODUCTO NO EXISTE EN CARRITO");
                            if (cantRecompensa > 0) {
                                Log.v("Recompensa", "CANTIDAD RECOMPENSA " + cantRecompensa);
                                double cantDarRecompensa = cantRecompensa;
                                // A new gift line is free (amount 0), is counted as delivered now,
                                // and its quantity, reward quantity and delivered quantity are all
                                // equal.
                                VentaProductoDto vpdto = new VentaProductoDto();
                                vpdto.setProducto(prodRegalo);
                                vpdto.setCantidad(cantDarRecompensa);
                                vpdto.setCantidadRecompensa(cantDarRecompensa);
                                vpdto.setCantidadEntregada(cantDarRecompensa);
                                vpdto.setEstatus(1);
                                vpdto.setFechaEntrega(new Date());
                                vpdto.setImporte(0);
                                String result = this.datasource.add(vpdto, true);
                                Log.v("ResultadoProducto", result);
                            }
                        }
                    }
                }
            }

        } else if (carrito != null && isBorrar) {
            RecompensasDaoImpl recompensasDao = new RecompensasDaoImpl(this);
            List<RecompensasMovil> recompensas = new ArrayList<>();

            recompensas = recompensasDao.findByDynamicWhere(" id_tipo = 3 AND id_concepto_compra = " + carrito.getProducto().getIdConcepto() + " AND DATE(FECHA_VENCIMIENTO) >= DATE(" + DateManage.dateToSQLDate(new Date()) + ")");
            ConceptoMovil prodRegalo = null;

            if (recompensas != null && recompensas.size() > 0) {
                for (RecompensasMovil recompensa : recompensas) {
                    // Delete path: the stored accumulation is ignored and only the line's own
                    // quantity is divided by the threshold.
                    double valueAux = carrito.getCantidad() / recompensa.getCantidadCompra();
                    int cantRecompensa = (int) valueAux;

                    Log.v("RecompensaValueAux", String.valueOf(valueAux));
                    Log.v("RecompensaDivisionInt", String.valueOf(cantRecompensa));
                    prodRegalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=", recompensa.getIdConceptoRegalo());
                    if (prodRegalo != null && prodRegalo.getStock() >= cantRecompensa) {
                        Log.v("Recompensa", "PRODUCTO NO NULL");
                        VentaProductoDto currentItem = null;
                        int posCurrentItem = -1;
                        List<VentaProductoDto> lstItems = appSesion.getPedidoActual().getProductosVenta();
                        if (lstItems != null && lstItems.size() > 0) {
                            for (int i = 0; i < lstItems.size(); i++) {
                                if (lstItems.get(i).getProducto().getIdConcepto() == prodRegalo.getIdConcepto()) {
                                    currentItem = lstItems.get(i);
                                    posCurrentItem = i;
                                }
                            }
                        }

                        if (currentItem != null) {
                            Log.v("Recompensa", "PRODUCTO EXISTE EN CARRITO");
                            if (cantRecompensa > 0) {
                                Log.v("Recompensa", "CANTIDAD RECOMPENSA " + cantRecompensa);
                                double cantidadActual = currentItem.getCantidad();
                                double cantidadActualRecompensa = currentItem.getCantidadRecompensa();
                                Log.v("Recompensa", "CANTIDAD ACTUAL : " + cantidadActual);
                                Log.v("Recompensa", "CANTIDAD RECOMPENSA: " + cantRecompensa);


                                cantidadActual = cantidadActual - cantidadActualRecompensa;
                                double cantDarRecompensa = cantRecompensa;
                                if (cantidadActual == 0) {
                                    Log.d("TAGTRACE", "quitarProductoListado: AQUI? 1");
                                    this.datasource.remove(posCurrentItem, currentItem);
                                } else if (cantidadActual > 0) {
                                    int cantidad = (int) cantidadActual;
                                    Log.v("RecompensaTotalCantidad", "CANTIDAD ACTUAL : " + cantidad);
                                    currentItem.setCantidad(cantidad);
                                    currentItem.setImporte(cantidad * currentItem.getProducto().getPrecio());
                                    Log.v("ResultadoProducto", this.datasource.replace(posCurrentItem, currentItem));
                                }

                                currentItem.setCantidadRecompensa(cantDarRecompensa);

                                if (currentItem.getProducto() != null) {
                                    Log.v("RecompensaConcepto", String.valueOf(currentItem.getProducto().getIdConcepto()));
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Removes surplus gift units after a purchased line is deleted or reduced. It recomputes the
     * number of gifts earned and trims gift lines until the surplus is gone. A null carrito does
     * nothing.
     */
    public void borrarItemRecompensa(VentaProductoDto carrito) {
        double totalCantidadActualRecompensa;

        VentaBO venta = new VentaBO(appSesion.getPedidoActual());

        if (carrito != null) {
            RecompensasDaoImpl recompensasDao = new RecompensasDaoImpl(this);
            List<RecompensasMovil> recompensas = new ArrayList<>();

            recompensas = recompensasDao.findByDynamicWhere(" id_tipo = 3 AND id_concepto_compra = " + carrito.getProducto().getIdConcepto() + " AND DATE(FECHA_VENCIMIENTO) >= DATE(" + DateManage.dateToSQLDate(new Date()) + ")");
            ConceptoMovil prodRegalo = null;

            if (recompensas != null && recompensas.size() > 0) {
                for (RecompensasMovil recompensa : recompensas) {
                    ProductoAcumulacionMovil acumulacion = null;
                    if (clienteAccion != null && clienteAccion.getIdCliente() > 0) {
                        try {
                            acumulacion = new ProductoAcumulacionDaoImpl(this).findByIdPromocionAndCliente(recompensa.getIdServerRecompensa(), clienteAccion.getIdCliente());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    double valueAux2 = 0d;

                    if (acumulacion != null) {
                        valueAux2 = acumulacion.getAcumulacionCompra();
                    }

                    // This first quotient only decides whether the stock check passes. It is
                    // recomputed further down from the cart contents.
                    double valueAux = (carrito.getCantidad() + valueAux2) / recompensa.getCantidadCompra();
                    int cantRecompensa = (int) valueAux;

                    Log.v("RecompensaValueAux", String.valueOf(valueAux));
                    Log.v("RecompensaDivisionInt", String.valueOf(cantRecompensa));
                    prodRegalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=", recompensa.getIdConceptoRegalo());
                    if (prodRegalo != null && prodRegalo.getStock() >= cantRecompensa) {
                        Log.v("Recompensa", "PRODUCTO NO NULL");
                        VentaProductoDto currentItem = null;
                        List<VentaProductoDto> lstItems = appSesion.getPedidoActual().getProductosVenta();
                        List<VentaProductoDto> lstItems2 = new ArrayList<VentaProductoDto>();
                        if (lstItems != null && lstItems.size() > 0) {
                            totalCantidadActualRecompensa = 0d;
                            for (int i = 0; i < lstItems.size(); i++) {
                                if (lstItems.get(i).getProducto().getIdConcepto() == prodRegalo.getIdConcepto()) {
                                    // Adds up the gift units across every line of the gift
                                    // concept. Lines of the purchased concept are added to the
                                    // accumulation instead. A line whose concept is both the gift
                                    // and the purchase counts only as a gift.
                                    totalCantidadActualRecompensa += (lstItems.get(i).getCantidadRecompensa());
                                    lstItems2.add(lstItems.get(i));
                                } else if (lstItems.get(i).getProducto().getIdConcepto() == recompensa.getIdConceptoCompra()) {
                                    valueAux2 += lstItems.get(i).getCantidad();
                                }
                            }
                        } else {
                            totalCantidadActualRecompensa = 0d;
                        }

                        // Gifts earned are the truncated quotient of the accumulation plus the
                        // purchased lines in the cart. carrito's own quantity is not included
                        // here, so a deleted line that is still in the list counts only through
                        // that list.
                        valueAux = valueAux2 / recompensa.getCantidadCompra();
                        valueAux = (int) valueAux;
                        Log.v("Recompensa", "valueAux2: " + valueAux2 + " / " + recompensa.getCantidadCompra() + " = " + valueAux);
                        Log.v("Recompensa", "totalActualRecompensas: " + valueAux + " < " + totalCantidadActualRecompensa);

                        double cantDarRecompensa = 0;

                        // The surplus to remove is the number of gifts granted minus the number
                        // earned. For example, 3 granted and 1 earned means 2 to remove. When no
                        // gifts are granted in excess, nothing is touched.
                        if (valueAux < totalCantidadActualRecompensa) {
                            cantDarRecompensa = totalCantidadActualRecompensa - valueAux;
                            Log.v("Recompensa", "cantActualDar: " + totalCantidadActualRecompensa + " - " + valueAux + " = " + cantDarRecompensa);
                        }

                        if (cantDarRecompensa > 0) {
                            Log.v("Recompensa", "cantActualDar>0 = " + cantDarRecompensa);
                            for (int i = 0; i < lstItems.size(); i++) {
                                currentItem = lstItems.get(i);
                                if (lstItems.get(i).getProducto().getIdConcepto() == prodRegalo.getIdConcepto()) {
                                    Log.v("Recompensa", "itemProdRecompensa: " + currentItem.getCantidadRecompensa() + " < " + cantDarRecompensa);

                                    Log.v("Recompensa", "itemProdRecompensa: " + currentItem.getCantidadRecompensa() + " == " + cantDarRecompensa);
                                    // When a line holds fewer gift units than the surplus, it is
                                    // rewritten with quantity, reward and delivered all set to the
                                    // remaining surplus. A line with more gift units than the
                                    // surplus is left unchanged.
                                    if (currentItem.getCantidadRecompensa() < cantDarRecompensa) {
                                        Log.v("Recompensa", "ES MENOR");
                                        cantDarRecompensa = cantDarRecompensa - currentItem.getCantidadRecompensa();
                                        currentItem.setCantidadRecompensa(cantDarRecompensa);
                                        currentItem.setCantidad(cantDarRecompensa);
                                        currentItem.setCantidadEntregada(cantDarRecompensa);
                                        Log.v("ResultadoProducto", this.datasource.replace(i, currentItem));
                                    } else if (currentItem.getCantidadRecompensa() == cantDarRecompensa) {
                                        Log.v("Recompensa", "ES IGUAL");
                                        cantDarRecompensa = cantDarRecompensa - currentItem.getCantidadRecompensa();
                                        // Removing at index i while the loop keeps running shifts
                                        // the later lines, so the next line is not visited if the
                                        // datasource list is the same one as lstItems.
                                        Log.v("ResultadoProducto", this.datasource.remove(i, currentItem));
                                    }

                                    // Stops as soon as the surplus reaches exactly zero, so the
                                    // remaining gift lines are kept.
                                    if (cantDarRecompensa == 0) {
                                        Log.v("Recompensa", "RECOMPENSAS ELIMINADAS");
                                        break;
                                    }

                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Asks for the code by hand after a scan or lookup fails. An empty or blank entry shows a
     * message and reopens this same dialog, so the loop only ends on a non-blank code or on
     * Cancelar.
     */
    private void codeNotFound() {
        //-- Dialog de No existe el codigo
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("No se encontró el código");
        builder.setMessage("El código escaneado/ingresado no existe o no se leyó correctamente\n Ingrese el código manualmente:");

        // Set up the input
        final EditText input = new EditText(this);
        // Numeric input with decimals
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String code = input.getText().toString();
                if (!code.trim().equals("")) {
                    buscarArticulo(code);
                } else {
                    Toast.makeText(PedidoNuevoProActivity.this, "Ingrese un código válido!", Toast.LENGTH_LONG).show();
                    codeNotFound();
                }
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    public BluetoothDevice getQpayDispositivoBT() {
        return qpayDispositivoBT;
    }

    public void setQpayDispositivoBT(BluetoothDevice qpayDispositivo) {
        this.qpayDispositivoBT = qpayDispositivo;
    }

    /**
     * Sends the current cart lines to the web service to check warehouse stock. The result comes
     * back through procesarValidaciones, with 1 passed as the parent id.
     */
    private void validaAlmacen() {

        CallWsTask_GetConceptosStockAlmacen getConceptosStock = new CallWsTask_GetConceptosStockAlmacen();
        getConceptosStock.setApplicationContext(this);
        getConceptosStock.setParent_activity_id(1);
        getConceptosStock.setLstProductos(datasource.getData());
        getConceptosStock.execute();
    }

    /**
     * The order only moves on when no concept comes back with procedePedido equal to 0. Otherwise
     * every shortage is listed in a single dialog and the order state stays as it is.
     */
    public void procesarValidaciones(ConsultaConceptosStockAlmacenResponse listConceptos) {
        String mensaje = "";
        boolean proceder = true;

        for (WsItemConceptosValidadosResponse conceptoResponse : listConceptos.getListConceptos()) {
            if (conceptoResponse.getProcedePedido() == 0) {
                proceder = false;
                //Insuficiente la cantidad en almacen
                final ConceptoMovil concepto =
                        new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this).findByPrimaryKeyServer2("id_server_concepto=", conceptoResponse.getIdConcepto());
                if (concepto != null) {
                    // Available stock is the warehouse quantity minus the quantity committed to
                    // other orders, floored at 0 so the message never shows a negative amount.
                    double existenciaActual = conceptoResponse.getCantidadAlmacén() - conceptoResponse.getCantidadEnPedidos();
                    if (existenciaActual < 0) {
                        existenciaActual = 0;
                    }
                    mensaje += "\n * No hay suficiente " + concepto.getNombre() + " en almacen para proceder con este pedido. Cantidad solicitada: " + conceptoResponse.getCantidadSolicitada() + " Cantidad en almacen: " + existenciaActual;
                } else {
                    double existenciaActual = conceptoResponse.getCantidadAlmacén() - conceptoResponse.getCantidadEnPedidos();
                    if (existenciaActual < 0) {
                        existenciaActual = 0;
                    }
                    mensaje += "\n * No hay suficiente producto con ID: " + conceptoResponse.getIdConcepto() + " en almacen para proceder con este pedido. Cantidad solicitada: " + conceptoResponse.getCantidadSolicitada() + " Cantidad en almacen: " + existenciaActual;
                }
            }
        }

        if (proceder) {
            // Marks the order as checked against the warehouse and sets status 1 before asking for
            // the delivery date.
            pedido.setPedidoComprobadoAlmacen(1);
            isPedido = true;
            pedido.setIdEstatus(1);

            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "opcionesAccionAceptar", "Levantar pedido", this);

            Toast.makeText(this, "Capturar la fecha de entrega del pedido", Toast.LENGTH_LONG).show();
            capturarFechaEntrega();
        } else {
            // The dialog is kept in a field so its own callbacks can dismiss it.
            ultimoDialogoMostrado = new PrettyDialog(this);
            ultimoDialogoMostrado.setTitle("Sin stock");
            ultimoDialogoMostrado.setMessage("El pedido no puede proceder por las siguientes razones:\n" + mensaje.trim());

            ultimoDialogoMostrado.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_yellow, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    ultimoDialogoMostrado.dismiss();
                }
            });

            ultimoDialogoMostrado.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_gray, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    ultimoDialogoMostrado.dismiss();
                }
            });

            ultimoDialogoMostrado.show();
        }
    }

}
