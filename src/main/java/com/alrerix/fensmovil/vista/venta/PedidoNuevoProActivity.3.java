package com.alrerix.fensmovil.vista.venta;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.FleteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.FleteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.repository.ConfiguracionEnvioDataRepository;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.TimeZoneManage;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.fensmovil.vista.productos.ProductosCategorizadosList;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Screen for capturing a sale or quote for one client; the accept button routes the order into
 * raising an order, collecting, consignment or quotation, depending on the employee's permissions
 * and the products loaded.
 */
public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {
    private DatosSesion appSesion;
    private Venta pedido;
    private List<CobranzaAbonoMovil> cobranzaRecompensas;
    private double puntosC, dineroE;
    private double puntosCliente,dineroCliente;
    TextView lblAgregar;
    boolean guardarUbicacion;
    private String filtroKepler;
    private boolean isVentaRapida, isVentaRapidaCliente;
    private int parent_activity;
    //Flag para decidir si el pedido se levanta o se cobra.
    private boolean isPedido;
    private PermisoAplicacionMovil permisos;

    /**
     * Copies the client's points and money into the working fields, then shows the action menu. If
     * the device is not on automatic date and time, nothing continues and only the prompt to open
     * the settings is shown.
     */
    public void btnAceptar_click(View view) {
        puntosC = puntosCliente;
        dineroE = dineroCliente;


        // Starts from an empty list on every accept, so rewards from an earlier attempt are not
        // carried over.
        cobranzaRecompensas = new ArrayList<CobranzaAbonoMovil>();

            if (TimeZoneManage.forzarHoraAutomatica(this)) {

                // When order calculation is enabled and freight options exist, one must be picked
                // before the action menu appears. With no freight rows, the menu shows directly
                // and the order keeps whatever freight it had.
                if (permisos.getCalculoPedido()==1) {
                    final FleteMovilDaoImpl fleteMovilDaoImpl = new FleteMovilDaoImpl(this);
                    List<FleteMovil> lista = fleteMovilDaoImpl.findDynamicWhere("id_flete_movil > 0");
                    if (lista.size() > 0) {
                        // Labels and ids are filled by the same index, so a checked position in
                        // the dialog maps straight to its server freight id.
                        String[] series = new String[lista.size()];
                        final int[] idFletes = new int[lista.size()];

                        for (int i = 0; i < lista.size(); i++) {
                            series[i] = "Flete: " + lista.get(i).getNombre();
                            idFletes[i] = lista.get(i).getIdFleteServer();
                        }

                        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                                .setTitle("Selección de fletes")
                                .setSingleChoiceItems(series, -1, null)
                                .setPositiveButton("Aceptar",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {

                                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                                // A checked position of -1 means nothing was chosen.
                                                // The dialog then stays open with a hint, and the
                                                // freight id is not set.
                                                if (selectedPosition > -1) {
                                                    dialog.dismiss();
                                                    int idFleteSeleccionado = idFletes[selectedPosition];
                                                    Log.e("pedidoNuevoPro", "idFleteSeleccionado:::: " + idFleteSeleccionado);
                                                    pedido.setIdFlete(idFleteSeleccionado);
                                                    // The menu is built only after the freight id is
                                                    // stored, so the options use the chosen freight.
                                                    QuickAction accionFlete  = opcionesAccionAceptar(view);
                                                    if (accionFlete!= null) {
                                                        accionFlete.show();
                                                    }
                                                } else {
                                                    Toast.makeText(PedidoNuevoProActivity.this, "Para continuar, seleccione un flete.", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        })
                                .show();
                    } else {
                        QuickAction accion  = opcionesAccionAceptar(view);
                        if (accion!= null) {
                            accion.show();
                        }
                    }
                } else {
                    QuickAction accion  = opcionesAccionAceptar(view);
                    if (accion!= null) {
                        accion.show();
                    }
                }

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

                builder.setTitle("Atención!");
                builder.setMessage("Tiene desactivado su Fecha y hora automática. Para continuar con el pedido activelo desde configuración->Fecha y hora.\n ¿Desea abrir la configuración?");
                builder.setPositiveButton("Sí, abrir configuración",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                try {
                                    // Request code 0; the result comes back through the activity's
                                    // result handling.
                                    startActivityForResult(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS),
                                            0);
                                } catch (Exception e) {
                                    Toast.makeText(PedidoNuevoProActivity.this,
                                            "Error inesperado al abrir la configuración, por favor cambie los valores de forma manual",
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();


            }
    }

    public void btnAgregar_click(View v)
    {
        actionAgregar(filtroKepler);
    }


    /*Concentrado para accedere al catalogo de productos*/
    private void actionAgregar(String filtro){
        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "btnAgregar_click", "Se ha presionado el boton de agregar", this);
            Intent intentProductos;

            if(getAdministracion().getMostrarProductosCategorizados()==1){
               intentProductos = new Intent(this, ProductosCategorizadosList.class);
            }else{
               intentProductos= new Intent(this, ProductosListProActivity.class);
            }
            if (isCotizar()) {
                intentProductos.putExtra("parent_activity_id", 5);
                intentProductos.putExtra("id_cliente", pedido.getCliente().getIdCliente());
            } else if(!isVentaRapida() && !isVentaRapidaCliente()) {
                intentProductos.putExtra("parent_activity_id", 1);
                intentProductos.putExtra("id_cliente", pedido.getCliente().getIdCliente());
            } else {
                intentProductos.putExtra("parent_activity_id", 3);
                intentProductos.putExtra("id_cliente", pedido.getCliente().getIdCliente());
            }
            // An empty filter is not sent, so the catalog treats a missing extra as no filter.
            if (!filtro.isEmpty()){
            intentProductos.putExtra("filtroKepler",filtro);
            }


            // If the order was already calculated and has lines, entering the catalog means
            // calculating again. The user is warned first and can cancel without leaving.
            if(permisos.getCalculoPedido()==1 &&  datasource.getSize() > 0 && pedido.isCalculoPedido()){
                final PrettyDialog pDialog = new PrettyDialog(this);
                pDialog.setTitle("Atención");
                pDialog.setMessage("Al ingresar a la lista de productos, tendrá que volver a calcular el pedido");
                pDialog.setIcon(Integer.valueOf(R.drawable.pdlg_icon_info), Integer.valueOf(R.color.pdlg_color_yellow), new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                });

                final Intent finalIntentProductos = intentProductos;
                pDialog.addButton("Continuar",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_blue,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();


                                // The buttons are hidden and the add label is disabled before the
                                // catalog opens, which blocks a second tap from opening it twice.
                                // The same is done in the direct path below.
                                hideOrShowButtons(false);
                                startActivityForResult(finalIntentProductos, 30);
                                lblAgregar.setEnabled(false);
                            }
                        });


                pDialog.addButton(
                        "Cancelar",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_gray,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        });
                pDialog.show();
            }else {

                startActivityForResult(intentProductos, 30);
                lblAgregar.setEnabled(false);
            }

    }

    /**
     * Builds the popup of accept actions. Side effects run before any option is picked: taxes are
     * removed, the initial payment is reset to 0 and location tracking starts. Every tap on accept
     * repeats them.
     */
    protected QuickAction opcionesAccionAceptar(final View view){
        final QuickAction qa = new QuickAction(view);
        // Taxes are removed here and added back by addImpuestosAutomatic only in the branches that
        // need them, so they are not counted twice.
        quitarImpuestos();
        pedido.setAbonoInicial(0d);

        ConfiguracionEnvioDataRepository configuracionEnvioDataRepository = new ConfiguracionEnvioDataRepository();

        appSesion = (DatosSesion) getApplicationContext();
        appSesion.getPedidoActual().getCliente();
        appSesion.getDatosEmpresa();
        // The location listener reads this flag, so it must be set before the tracker starts.
        this.guardarUbicacion = true;
        new MyTracker(this, this).track();

        // Parent activity 1 offers only closing the consignment; the quote and sale options are
        // not added.
        if(parent_activity == 1) {
            qa.addActionItem("Cerrar consigna", null, new QActionItem.QActionClickListener() {
                @Override
                public void onClick(View v, final QActionItem qActionitem) {
                    crearPedidoDeConsigna();
                    qa.dismiss();
                }
            });

        } else if (isCotizar()) {
            qa.addActionItem("Cotización", getResources().getDrawable(R.drawable.cotizacion_icon), new QActionItem.QActionClickListener() {
                @Override
                public void onClick(View v, QActionItem item) {
                    // A quote with no product lines is refused.
                    if (pedido.getProductosVenta().size() <= 0) {
                        Toast.makeText(PedidoNuevoProActivity.this, "Se deben agregar productos para generar una cotización", Toast.LENGTH_SHORT).show();
                        qa.dismiss();
                    } else {
                        LOG.logAction(getClass().getSimpleName(), "opcionesAccionAceptar", "Se presionó cotización", PedidoNuevoProActivity.this);
                        if ( getAdministracion().getPermisoCorreoCotizacion() == 1) {
                            askEmailCotizacion(true);
                        } else {
                            confirmarCotizacion();
                        }
                        qa.dismiss();
                    }
                }
            });
        }else {
            // Raising an order is offered only for employee roles 25, 31 and 33, never in quick
            // sale, and never when any line is sold by weight.
            if (!isVentaRapida() && (permisos.getRolEmpleado() == 25 || permisos.getRolEmpleado() == 31 || permisos.getRolEmpleado() == 33) && !isAgranel()) {
                qa.addActionItem("Levantar Pedido", getResources().getDrawable(R.drawable.boton_nuevo_pedido), new QActionItem.QActionClickListener() {
                          @Override
                          public void onClick(View v, final QActionItem qActionitem) {
                              qa.dismiss();

                              // A client with sales lock 1 is checked against credit. A credit
                              // maximum of 0 or less means no limit applies.
                              if (pedido.getCliente().getCandadoVentas() == 1) {
                                  if (permisos.getPermisoImpuestoAutomatico() == 1) {
                                  addImpuestosAutomatic();
                                  }
                                  double saldoCredito = 0;
                                  double maximoCredito = pedido.getCliente().getCreditoMontoMax();
                                  // Available credit is the maximum minus the totals of the
                                  // client's orders that still owe money, never below 0. Example:
                                  // a maximum of 1000 with debts of 700 and 500 gives -200,
                                  // clamped to 0, so any order with a positive total is rejected.
                                  if (maximoCredito > 0) {
                                      double sumaPedidoAdeudo = 0;
                                      PedidoMovilDaoImpl pedidoDao = new PedidoMovilDaoImpl(PedidoNuevoProActivity.this);
                                      List<PedidoMovil> pedidosAdeudo = pedidoDao.getPedidosAdeudosByIdCliente(pedido.getCliente().getIdMovilCliente());

                                      for (PedidoMovil pedidoAdeudo : pedidosAdeudo) {
                                          sumaPedidoAdeudo = sumaPedidoAdeudo + pedidoAdeudo.getTotal();
                                      }

                                      saldoCredito = maximoCredito - sumaPedidoAdeudo;
                                      double disponibleCredito = 0;

                                      if (saldoCredito < 0) {
                                          disponibleCredito = 0;
                                      } else {
                                          disponibleCredito = saldoCredito;
                                      }

                                      // Only the toast is shown, and the order stays in the screen
                                      // unchanged.
                                      if (pedido.getTotal() > disponibleCredito) {
                                          Toast.makeText(PedidoNuevoProActivity.this, "Limite de crédito superado, cuenta con $" + Converter.doubleToStringFormatMexico(disponibleCredito) + " disponible", Toast.LENGTH_SHORT).show();
                                      } else {
                                          // The warehouse-checked flag is reset before validation,
                                          // so validaAlmacen starts from an unchecked state.
                                          pedido.setPedidoComprobadoAlmacen(0);
                                          if (permisos.getPermisoValidaStockAlmacen() == 1) {
                                              validaAlmacen();
                                          } else {
                                              // isPedido = true marks the flow as raising an
                                              // order, not collecting. Status 1 is set before the
                                              // delivery date is captured.
                                              isPedido = true;
                                              pedido.setIdEstatus(1);
                                              Toast.makeText(PedidoNuevoProActivity.this, "Capturar la fecha de entrega del pedido", Toast.LENGTH_LONG).show();
                                              capturarFechaEntrega();
                                          }
                                      }
                                  } else {
                                      pedido.setPedidoComprobadoAlmacen(0);
                                      if (permisos.getPermisoValidaStockAlmacen() == 1) {
                                          validaAlmacen();
                                      } else {
                                          isPedido = true;
                                          pedido.setIdEstatus(1);
                                          LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "opcionesAccionAceptar", "Levantar pedido", PedidoNuevoProActivity.this);
                                          Toast.makeText(PedidoNuevoProActivity.this, "Capturar la fecha de entrega del pedido", Toast.LENGTH_LONG).show();
                                          capturarFechaEntrega();
                                      }
                                  }
                              } else {
                                  pedido.setPedidoComprobadoAlmacen(0);
                                  if (permisos.getPermisoValidaStockAlmacen() == 1) {
                                      validaAlmacen();
                                  } else {
                                      if (permisos.getPermisoImpuestoAutomatico() == 1) {
                                          addImpuestosAutomatic();
                                      }
                                      isPedido = true;
                                      pedido.setIdEstatus(1);
                                      LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "opcionesAccionAceptar", "Levantar pedido", PedidoNuevoProActivity.this);
                                      Toast.makeText(PedidoNuevoProActivity.this, "Capturar la fecha de entrega del pedido", Toast.LENGTH_LONG).show();
                                      capturarFechaEntrega();
                                  }
                              }
                          }
                      });
            }

            // Collection and consignment are offered only for roles 31 and 33.
            if (permisos.getRolEmpleado() == 31 || permisos.getRolEmpleado() == 33) {
                boolean entregado = false;
                // A single line with a delivered quantity or delivered weight above 0 is enough to
                // mark the order as delivered.
                for(VentaProductoDto ventaProducto : pedido.getProductosVenta()){
                    if(ventaProducto.getCantidadEntregada() > 0 || ventaProducto.getCantidadEntregadaPeso() > 0){

                        entregado = true;
                    }
                }

                // Collect-and-deliver also needs the order to be in stock.
                if(entregado && pedido.isStock()){
                    qa.addActionItem("Cobrar y surtir", getResources().getDrawable(R.drawable.boton_cobrar), new QActionItem.QActionClickListener() {
                        @Override
                        public void onClick(View v, final QActionItem qActionitem) {
                            if(permisos.getPermisoImpuestoAutomatico() == 1){
                                addImpuestosAutomatic();
                            }
                            isPedido = false;
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "opcionesAccionAceptar", "Cobrar y surtir", PedidoNuevoProActivity.this);
                            // A partial sale gets status 4 and asks for the delivery date of the
                            // rest. A full sale gets status 2 and goes straight to collection.
                            if (pedido.isVentaParcial()) {
                                pedido.setIdEstatus(4);
                                capturarFechaEntrega();
                            } else {
                                pedido.setIdEstatus(2);
                                cobrar();
                            }
                            qa.dismiss();
                        }
                    });

                }

                // Consignment needs both the employee's consignment permission and the client's
                // credit permission, and is not offered when lines are sold by weight.
                if (permisos.getPermisoVentaConsigna() == 1 && pedido.getCliente().getPermisoVentaCredito() == 1 && !isAgranel()){
                    qa.addActionItem("Consigna", getResources().getDrawable(R.drawable.boton_cobrar), new QActionItem.QActionClickListener() {
                    @Override
                    public void onClick(View v, final QActionItem qActionitem) {
                        isPedido = false;
                        // A partial consignment gets status 6 and asks for the delivery date of
                        // the rest. A full one gets status 5 and goes to collection. Unlike
                        // collect-and-deliver, no automatic taxes are added here.
                        if (pedido.isVentaParcial()) {
                            pedido.setIdEstatus(6);
                            capturarFechaEntrega();
                            Toast.makeText(PedidoNuevoProActivity.this, "Seleccione la fecha de entrega del restante de consigna", Toast.LENGTH_SHORT).show();
                        } else {
                            pedido.setIdEstatus(5);
                            cobrar();
                        }
                        qa.dismiss();
                    }
                });
                }

            }
        }

        // The popup is never null here, though callers still check for null.
        return qa;
    }

    /**
     * True when any product line has a weight quantity above 0. Returns false for an empty order.
     */
    public boolean isAgranel(){
        boolean isAgranel = false;

        for (VentaProductoDto vpDto : pedido.getProductosVenta()) {
            if(vpDto.getCantidadPeso() > 0){
                isAgranel = true;
        }
        }

        return  isAgranel;
    }

}
