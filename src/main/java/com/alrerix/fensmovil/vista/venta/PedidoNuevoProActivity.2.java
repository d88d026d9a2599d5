package com.alrerix.fensmovil.vista.venta;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.DatosMetodoPagoRequest;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.cobrar.registroUsados.UsadosEnPedidos.UsadosPedidosView;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.fensmovil.vista.productos.ProductosListActivity;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import libs.mjn.prettydialog.PrettyDialog;

/**
 * Order-entry screen built on the shared product list. parent_activity 1 restricts rows to edit
 * and return actions and hides the add button; any other value allows quantity, price and removal
 * actions.
 */
public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {

    private DatosSesion appSesion;
    private ClienteMovil clienteAccion;
    TextView lblAgregar;
    TextView lblDescuento;
    TextView lblDescuentoUsados;
    private Venta pedido;
    private ProgressBar progressBar;
    private PrettyDialog ultimoDialogoMostrado;
    private boolean isVentaRapida;
    private boolean isVentaRapidaCliente;
    private int parent_activity;
    private int isProcesoPago;
    private boolean impuestoSinFactura;
    private PermisoAplicacionMovil permisos;
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The client is taken from the session order on each resume, so a change of client
            // made on another screen reaches this order before the list reloads.
            if(appSesion.getPedidoActual() != null) {
                pedido.setCliente(appSesion.getPedidoActual().getCliente());
            }
            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "onResume", "Se carga el listado de productos", this);
            // From Honeycomb on, execute() runs tasks one at a time. The thread pool lets this
            // load run alongside other pending tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
            else
                new LoadNextPage().execute();
        } catch (Exception e) {
            LOG.e(PedidoNuevoProActivity.class.getSimpleName(), "onResume", "No se pudo cargar la lista: " + e.toString(), this);
            Log.d(getClass().getSimpleName(), "No se pudo cargar la lista. " + e.toString());
            e.printStackTrace();
        }

        // A dialog left open when the screen was paused or recreated is shown again, so a pending
        // prompt is not lost.
        if (ultimoDialogoMostrado != null && !ultimoDialogoMostrado.isShowing()) {
            ultimoDialogoMostrado.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The last dialog is closed before destruction so it does not outlive its window.
        cerrarUltimoDialogoMostrado();
        finalizarQPay();
        super.onDestroy();
    }

    TextView lblCalcular;
    TextView lblAceptar;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The whole options menu exists only with the discount permission. Without it no menu is
        // inflated, and the Honduras discount entry is hidden unless its own permission is on.
        if (permisos.getDescuentoRelago() == 1) {
            getMenuInflater().inflate(R.menu.activity_pedido_nuevo, menu);
            if (permisos.getPermisoHonduras()== 0){
                MenuItem item = menu.findItem(R.id.descuentoHonduras);
                item.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.aplicar_descuento:
                Toast.makeText(this, "Descuento", Toast.LENGTH_LONG).show();
                agregarDescuentoPedido();
                return true;
            case R.id.agregar_regalos:
                Toast.makeText(this, "Regalos", Toast.LENGTH_LONG).show();
                Intent iPaso1 = new Intent(this, ProductosListProActivity.class);
                iPaso1.putExtra("parent_activity_id", 1);
                iPaso1.putExtra("id_cliente", pedido.getCliente().getIdCliente());
                iPaso1.putExtra(ProductosListActivity.PRODUCTO_REGALO, 1);
                startActivity(iPaso1);
                return true;
            case R.id.descuentoHonduras:
                // The used-goods screen needs a positive total. The result comes back under
                // request code 9999.
                if(pedido.getTotal() > 0 ) {
                    Intent intent = new Intent(this, UsadosPedidosView.class);
                    intent.putExtra("idCliente", clienteAccion.getIdCliente());
                    intent.putExtra("total", pedido.getTotal());
                    startActivityForResult(intent, 9999);
                }else{
                    Toast.makeText(this, "Para procesar este descuento es necesario que el total sea mayor a 0.", Toast.LENGTH_LONG).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void initControls() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        txtNoProductos = (TextView) findViewById(R.id.lblNoProductos);
        txtTotal = (TextView) findViewById(R.id.lblTotal);
        lblDescuento = (TextView) findViewById(R.id.lblDescuento);
        lblDescuentoUsados = (TextView) findViewById(R.id.lblDescuentoUsados);
        lblAgregar = (TextView) findViewById(R.id.lblAgregar);
        lblAceptar = (TextView) findViewById(R.id.lblAceptar);
        lblCalcular = (TextView) findViewById(R.id.lblCalcular);

        // When the order must be calculated first, hideOrShowButtons(false) is called before any
        // other button setup.
        if (permisos.getCalculoPedido() == 1) {
            hideOrShowButtons(false);
        }
        if (parent_activity == 1) {
            lblAgregar.setVisibility(View.INVISIBLE);
        }
        if (permisos.getDescuentoRelago() == 1) {
            lblDescuento.setVisibility(View.VISIBLE);
        } else {
            lblDescuento.setVisibility(View.GONE);
        }
    }


    @Override
    protected QuickAction createQuickActions(final int position, final VentaProductoDto item, View v) {
        final QuickAction qa = new QuickAction(v);

        if (parent_activity == 1) {
            if (!item.isEditado() && !item.isDevuelto()) {
                qa.addActionItem("Editar", getResources().getDrawable(R.drawable.boton_editar),
                        new QActionItem.QActionClickListener() {
                            public void onClick(View v, QActionItem qActionitem) {
                                qa.dismiss();
                                editarCierreConsigna(position, item);
                            }
                        });
                qa.addActionItem("Devolución", getResources().getDrawable(R.drawable.evc_devolucion),
                        new QActionItem.QActionClickListener() {
                            public void onClick(View v, QActionItem qActionitem) {
                                qa.dismiss();
                                devolucionCierreConsigna(position, item);
                            }
                        });
            } else {
                qa.addActionItem("Sin acciones", null, new QActionItem.QActionClickListener() {
                    public void onClick(View v, QActionItem qActionitem) {
                        qa.dismiss();
                    }
                });
            }
        } else {
            if (!item.isPaquete()) {
                // Products sold by weight, given as gifts, or sold with repeatable lines never get
                // the quantity option; when repeatable lines are allowed, this applies to every
                // row.
                if (item.getCantidadPeso() > 0
                        || permisos.getPermisoRepetirProductosVenta() == 1
                        || item.getCantidadRegaloOferta() > 0
                        || item.getCantidadRegalo() > 0) {
                    // Por peso, repetible o de regalo: no se permite modificar la cantidad
                } else {
                    qa.addActionItem("Modificar Cantidad", getResources().getDrawable(R.drawable.boton_editar),
                            new QActionItem.QActionClickListener() {
                                public void onClick(View v, final QActionItem qActionitem) {
                                    LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "createQuickActions", "Se ha seleccionado modificicar cantidad", PedidoNuevoProActivity.this);
                                    // Modificar cantidad
                                    if (item.getTipo() == 1) {
                                        modificarCajaPieza(position, item);
                                    } else {
                                        // Quick sale modes use their own quantity editor.
                                        if (!isVentaRapida() && !isVentaRapidaCliente())
                                            modificarProductoListado(position, item);
                                        else
                                            modificarProductoListadoVentaRapida(position, item);
                                    }

                                    qa.dismiss();
                                }
                            });
                }

                // The special price is offered when there is a special price and either there is
                // no retail limit (0) or the quantity is within that limit.
                if ((item.getProducto().getMaxMenudeo() == 0 && item.getProducto().getPrecioEspecial() > 0) || (item.getCantidad() <= item.getProducto().getMaxMenudeo() && item.getProducto().getPrecioEspecial() > 0)) {

                    // An exact equality with the retail price means the row still uses retail
                    // pricing, so the option switches to the special price; otherwise it switches
                    // back to retail.
                    if (item.getProducto().getPrecio() == item.getProducto().getPrecioMenudeo()) {
                        qa.addActionItem("Precio especial", getResources().getDrawable(R.drawable.boton_cambio_precio),
                                new QActionItem.QActionClickListener() {
                                    public void onClick(View v, final QActionItem qActionitem) {
                                        if (!isVentaRapida() && !isVentaRapidaCliente()) {
                                            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "createQuickActions", "Se ha seleccionado modificar a precio especial", PedidoNuevoProActivity.this);
                                            modificarPrecioEspecial(position, item, true);
                                        } else {
                                            modificarPrecioEspecial(position, item, true);
                                        }

                                        qa.dismiss();
                                    }
                                });
                    } else {
                        qa.addActionItem("Precio menudeo", getResources().getDrawable(R.drawable.boton_cambio_precio),
                                new QActionItem.QActionClickListener() {
                                    public void onClick(View v, final QActionItem qActionitem) {
                                        if (!isVentaRapida() && !isVentaRapidaCliente()) {
                                            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "createQuickActions", "Se ha seleccionado modificar a precio menudeo", PedidoNuevoProActivity.this);
                                            modificarPrecioEspecial(position, item, false);
                                        } else {
                                            modificarPrecioEspecial(position, item, false);
                                        }

                                        qa.dismiss();
                                    }
                                });
                    }
                }
                if (isVentaRapida() || isVentaRapidaCliente()) {
                    qa.addActionItem("Catálogo de precios", getResources().getDrawable(R.drawable.ic_cat_precios),
                            new QActionItem.QActionClickListener() {
                                public void onClick(View v, final QActionItem qActionitem) {
                                    LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "createQuickActions", "Se ha seleccionado ver catalogo de precios", PedidoNuevoProActivity.this);
                                    modificarPrecioCatalogo(position, item);
                                    qa.dismiss();
                                }
                            });
                }
            }
            qa.addActionItem("Quitar de Pedido", getResources().getDrawable(R.drawable.boton_cancelar),
                    new QActionItem.QActionClickListener() {
                        public void onClick(View v, final QActionItem qActionitem) {
                            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "createQuickActions", "Se ha seleccionado quitar producto del pedido", PedidoNuevoProActivity.this);
                            // A row made up entirely of reward units cannot be removed. A row with
                            // bought units on top of the reward can be removed.
                            if (item.getCantidadRecompensa() > 0 && item.getCantidad() == item.getCantidadRecompensa()) {
                                Toast.makeText(PedidoNuevoProActivity.this, "No se puede eliminar un producto de regalo", Toast.LENGTH_SHORT).show();
                            } else {
                                quitarProductoListado(position, item);
                            }
                            qa.dismiss();
                        }
                    });
        }

        return qa;
    }

    public void modificarCajaPieza(final int position, final VentaProductoDto item) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alert.setTitle("Modificar Cantidad Producto");
        alert.setMessage("Indique la nueva cantidad: ");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("" + item.getCantidad());
        alert.setView(input);
        alert.setPositiveButton("Modificar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String cad = input.getText().toString();
                double cantidadIngresada = 0;
                GenericValidator gv = new GenericValidator();
                double stock = item.getProducto().getStock();
                // Stock is held in pieces, so dividing by the pieces per box gives how many boxes
                // can be served. For example, 25 pieces at 12 per box gives 2.08, which caps the
                // entry at that value.
                stock = stock / item.getProducto().getDesglose_piezas();
                // Negative stock is clamped to zero, which then triggers the no-stock message
                // instead of a validation range with max below min.
                if (stock < 0) {
                    stock = 0;
                }
                double min = 1;
                double max = stock;
                // A max of zero means not even part of a box is available. Since min is 1, any max
                // between 0 and 1 still fails validation and the dialog closes without a message.
                if(max > 0) {
                    int fractDig = 1;
                    int sizeChar = 8;
                    // At most one decimal digit and eight characters are accepted, within 1 to the
                    // box stock. Input that fails closes the dialog with no change and no message.
                    if (gv.isDecimalMinMaxValue(cad, fractDig, sizeChar, min, max)) {
                        // Agregar producto
                        cantidadIngresada = Double.parseDouble(cad);

                        // The box count is converted back to pieces. For example, 2.5 boxes at 12
                        // per box stores 30 pieces, while the quantity itself stays in boxes.
                        double cantidadPiezas = cantidadIngresada * item.getProducto().getDesglose_piezas();

                        item.setCantidad(cantidadIngresada);
                        item.setCantidadEntregada(cantidadIngresada);
                        // Type 1 marks the row as counted in boxes, which sends later quantity
                        // edits back to this dialog.
                        item.setTipo(1);
                        item.setPiezas(cantidadPiezas);
                        // The importe is boxes times the product price, so that price is read as a
                        // per-box price here.
                        double importe = cantidadIngresada * item.getProducto().getPrecio();
                        item.setImporte(importe);
                        // Replacing the row in the datasource is what makes the list and totals
                        // show the change.
                        datasource.replace(position, item);
                    }
                }else{
                    Toast.makeText(PedidoNuevoProActivity.this,
                            "No hay stock para surtir cajas",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se ha presionado el boton cancelar, el proceso no continuará", PedidoNuevoProActivity.this);
                dialog.dismiss();
            }
        });
        alert.show();
    }

    public boolean isImpuestoSinFactura() {
        return impuestoSinFactura;
    }

    public void setImpuestoSinFactura(boolean impuestoSinFactura) {
        this.impuestoSinFactura = impuestoSinFactura;
    }

    @Override
    protected void updateDisplayingTextView() {
        // While a payment is in progress with the discount permission on, the total is frozen so a
        // list refresh cannot overwrite the amount being paid.
        if (permisos.getDescuentoRelago() == 1) {
            if (isProcesoPago == 1) {
                return;
            }
        }
        txtNoProductos = (TextView) findViewById(R.id.lblNoProductos);
        txtTotal = (TextView) findViewById(R.id.lblTotal);
        String str = String.format(getString(R.string.venta_numProductos), String.valueOf(datasource.getSize()));

        Log.d("TotalDisplay:", "Total: " + pedido.getTotal());
        double calculaTotal = datasource.calculaTotal();

        // The shipping cost is added before rounding to two decimals. The stored pedido total
        // therefore includes shipping but never the percentage discount.
        calculaTotal = Converter.roundDouble(calculaTotal + pedido.getCostoEnvio(), 2);

        pedido.setTotal(calculaTotal);
        Log.d("TotalDisplay:", "Total2: " + pedido.getTotal());
        pedido.setProductosVenta(datasource.getData());
        if (permisos.getDescuentoRelago() == 1 || permisos.getPermisoHonduras() == 1) {
            double importeDesc = calculaTotal;
            // A zero or negative discount rate leaves the displayed total equal to the
            // undiscounted total, although the rate label is still updated.
            if (pedido.getDescuentoTasa() > 0){

                importeDesc = calcularDescuento(pedido.getDescuentoTasa());
                importeDesc = Converter.roundDouble(importeDesc, 2);

            }
            lblDescuento.setText("Desc. " + pedido.getDescuentoTasa()+ "%");
            // Only the displayed figure uses the discounted amount. pedido.getTotal() keeps the
            // pre-discount value set above.
            calculaTotal = importeDesc;
        }
        String importe = Converter.doubleToStringFormatMexico(calculaTotal);
        String strTotal = String.format(getString(R.string.venta_total), permisos.getMonedaSimbolo() + importe);

        txtNoProductos.setText(str);
        txtTotal.setText(strTotal);
        progressBar.setVisibility(View.INVISIBLE);

    }

    // Produce a dialog message when users do a backstepping
    @Override
    public void onBackPressed() {
        LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "onBackPressed", "Se dio clic en el boton de atras, se preguntará si desea salir de la aplicación", this);
        confirmaSalir();
    }

    public void btnCancelar_click(View v) {
        LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "btnCancelar_click", "Se ha presionado el boton de cancelar, se preguntará si desea salir", this);
        confirmaSalir();
    }

    protected boolean isActiveGPS() {

        Log.d("isActiveGPS", "Call isActiveGPS");

        // Below Android M this always returns false, so GPS is treated as off on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Log.d("isActiveGPS", "Validate version");
            LocationManager locationManager2 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (locationManager2 != null) {
                boolean estatus = locationManager2.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Log.d("isActiveGPS", "locationManager2 no null: estatus: " + estatus);
                return estatus;
            }
        }
        return false;
    }

    private void muestraMensajeGpsDesactivado() {
        LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "muestraMensajeGpsDesactivado", "Se pregunta al usuario si desea encender el servicio de GPS", this);
        final MessageBox validationbox = new MessageBox(PedidoNuevoProActivity.this);
        // The negative choice only closes the dialog, so the order can go on without GPS.
        final Dialog dialog = validationbox.questionBox("GPS apagado", "No tienes el GPS encendido, es una función indispensable. \n ¿Deseas ir al menú de ajustes de Android para encenderlo?", 2, "Si, configurar", "No, continuar");

        validationbox.setListenerButtonPositive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "muestraMensajeGpsDesactivado", "Se actualiza la variable GPSActivo a verdadero", PedidoNuevoProActivity.this);
                // The GPS flag is set to true before the settings screen opens, whether or not the
                // user actually turns GPS on there.
                appSesion.setGpsActivo(true);
                LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "muestraMensajeGpsDesactivado", "Se abre la configuracion de localización", PedidoNuevoProActivity.this);
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        validationbox.setListenerButtonNegative(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    int metodoSeleccionadoCalculoPedido;

    public void btnCalcular_click(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Selecciona Método de Pago:");
        // The dialog cannot be cancelled, so the only way out is to pick a method.
        builder.setCancelable(false);

        CharSequence[] items_metodo_pago_descripcion = VentaBO.items_metodo_pago_descripcion_only_cred_efec;

        // The positions must match the description array: 2 for cash, 4 for credit.
        final int[] items_metodo_pago = {2, 4};

        builder.setSingleChoiceItems(items_metodo_pago_descripcion, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "selectTipoPago", "Se selecciona el tipo de pago " + items_metodo_pago[item], PedidoNuevoProActivity.this);

                LOG.g(this.getClass().getSimpleName(), "STC", "Seleccionado" + items_metodo_pago[item], PedidoNuevoProActivity.this);

                metodoSeleccionadoCalculoPedido = items_metodo_pago[item];

                // metodoPago stays null only if the id is neither 2 nor 4. In that case a null
                // payment method is stored before the calculation runs.
                DatosMetodoPagoRequest metodoPago = null;
                if (items_metodo_pago[item] == 2) { // EFECTIVO
                    metodoPago = new DatosMetodoPagoRequest();
                    metodoPago.setMetodoPagoDescripcion(VentaBO.METODO_PAGO_EFECTIVO_STR);
                    metodoPago.setMetodoPagoId(2);

                } else if (items_metodo_pago[item] == 4) { // CREDITO

                    metodoPago = new DatosMetodoPagoRequest();
                    metodoPago.setMetodoPagoDescripcion(VentaBO.METODO_PAGO_CREDITO_STR);
                    metodoPago.setMetodoPagoId(4);
                }
                Log.e("-->metodoPago", "---> 00: " + metodoPago);
                if (metodoPago != null)
                    Log.e("-->metodoPago", "---> 001: " + metodoPago.getMetodoPagoId());

                pedido.setDatosMetodoPago(metodoPago);
                // The calculation runs right after the method is chosen, using the stored
                // metodoSeleccionadoCalculoPedido and the method set on the pedido.
                getCalculoPedido(0);

            } // onClick
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
