package com.alrerix.fensmovil.vista.venta;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class PedidoNuevoProActivity extends AbstractListViewActivity  implements MyTracker.ADLocationListener {

    private Venta pedido;

    private boolean puedeCobrarCredito;
    private boolean permisoGlobalCredito;
    private boolean permisoClienteCredito;
    private double creditoMontoMaximo;
    private int creditoDiasMaximo;
    private double adeudoActual;
    private Date fechaAdeudoMasAntiguo;
    private PermisoAplicacionMovil permisos;
    int metodoSeleccionadoCalculoPedido;

    protected void selectTipoPagoSTC() {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setCancelable(false);
        pDialog.setTitle("Selecciona Método de Pago:");
        pDialog.setIcon(
                R.drawable.pdlg_icon_info,
                R.color.pdlg_color_blue,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                }
        );

        ListView view = pDialog.setViewList(VentaBO.items_metodo_pago_descripcion_stc, this);

        final int items_metodo_pago[] = {2, 3, 4, 6};

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int item, long id) {
                pDialog.dismiss();
                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "selectTipoPago", "Se selecciona el tipo de pago " + items_metodo_pago[item], PedidoNuevoProActivity.this);
                LOG.logAction(getClass().getSimpleName(),"STC","Seleccionado"+items_metodo_pago[item],PedidoNuevoProActivity.this);


                if (permisoGlobalCredito) {
                    if (permisoClienteCredito) {
                        if (puedeCobrarCredito) {
                            // This local shadows the field of the same name; assignments below
                            // only affect this handler and never change the activity's state.
                            boolean puedeCobrarCredito = true;

                            // Code 4 is the only option that runs credit checks; every other
                            // option goes straight to askEnviarCorreo.
                            if (items_metodo_pago[item] == 4) {

                                // When getCandadoVentas() is 1, the limit comes from the client
                                // record and debt is recomputed from stored orders; otherwise the
                                // cached fields creditoMontoMaximo, adeudoActual and
                                // fechaAdeudoMasAntiguo are used.
                                if (pedido.getCliente().getCandadoVentas() == 1) {
                                    double montoMaximoCreditoCliente = pedido.getCliente().getCreditoMontoMax();
                                    // A client limit of zero or less means no limit, so the order
                                    // proceeds without querying debts.
                                    if (montoMaximoCreditoCliente > 0) {

                                        PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(PedidoNuevoProActivity.this);
                                        List<PedidoMovil> pedidosDeuda = pedidoMovilDao.getPedidosAdeudosByIdCliente(pedido.getCliente().getIdMovilCliente());
                                        double deudaActual = 0;
                                        for (PedidoMovil deuda : pedidosDeuda) {
                                            deudaActual += deuda.getTotal();
                                        }

                                        double creditoDisponible = montoMaximoCreditoCliente - deudaActual;
                                        // Available credit is floored at zero so the message never
                                        // shows a negative balance. Example: limit 5000 and debt
                                        // 6200 give 0, not -1200.
                                        creditoDisponible = creditoDisponible < 0 ? 0 : creditoDisponible;

                                        // The order may use exactly the remaining credit: limit
                                        // 5000, debt 3000 and total 2000 is accepted, total
                                        // 2000.01 is rejected.
                                        if (pedido.getTotal() <= creditoDisponible) {
                                            puedeCobrarCredito = true;

                                            //si todo ok, se procesa el pedio la forma de pago seleccionada
                                            askEnviarCorreo(items_metodo_pago[item]);
                                        } else {
                                            puedeCobrarCredito = false;
                                            Toast.makeText(PedidoNuevoProActivity.this, "Limite de crédito superado, cuenta con $" + Converter.doubleToStringFormatMexico(creditoDisponible) + " disponible", Toast.LENGTH_SHORT).show();

                                        }
                                    } else {
                                        //Si el monto máximo es igual a cero se omite la validacion
                                        puedeCobrarCredito = true;

                                        //si todo ok, se procesa el pedio la forma de pago seleccionada
                                        askEnviarCorreo(items_metodo_pago[item]);
                                    }
                                } else {
                                    puedeCobrarCredito = true;

                                    // Debt is only counted when it is positive. Example: limit
                                    // 5000, debt 3000 and total 2000 leaves 0, which is rejected
                                    // because the comparison is <= 0.
                                    if (creditoMontoMaximo > 0 && adeudoActual > 0) {
                                        double creditoRestante = (creditoMontoMaximo - adeudoActual - pedido.getTotal());
                                        if (creditoRestante <= 0) {
                                            puedeCobrarCredito = false;
                                            String mensajeCredito = "El cliente ya no tiene línea de crédito disponible para esta operación. (Monto de crédito máximo: " + new PermisoAplicacionMovilBO(PedidoNuevoProActivity.this).getPermisosAplicacion().getMonedaSimbolo() + creditoMontoMaximo + ")";
                                            Toast.makeText(PedidoNuevoProActivity.this, mensajeCredito, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    // This check runs even when the one above already failed, so
                                    // both messages can be shown. It compares the order alone
                                    // against the limit, so a total equal to the limit is
                                    // rejected.
                                    if (creditoMontoMaximo > 0) {
                                        double creditoRestante = (creditoMontoMaximo - pedido.getTotal());

                                        if (creditoRestante <= 0) {
                                            puedeCobrarCredito = false;
                                            String mensajeCredito = "El cliente ya no tiene línea de crédito disponible para esta operación. (Monto de crédito máximo: " + new PermisoAplicacionMovilBO(PedidoNuevoProActivity.this).getPermisosAplicacion().getMonedaSimbolo() + creditoMontoMaximo + ")";
                                            Toast.makeText(PedidoNuevoProActivity.this, mensajeCredito, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    // The age-of-debt check only runs if the amount checks passed,
                                    // so a single rejection message is shown for the amount before
                                    // any message about days.
                                    if (puedeCobrarCredito) {
                                        // The oldest debt blocks credit once its age in days
                                        // reaches creditoDiasMaximo. Example: a limit of 30 days
                                        // blocks a debt that is exactly 30 days old. A zero limit
                                        // or a null date skips this check.
                                        if (creditoDiasMaximo > 0 && fechaAdeudoMasAntiguo != null && DateManage.diasDiferenciaEntreFechas(fechaAdeudoMasAntiguo, new Date()) >= creditoDiasMaximo) {
                                            Toast.makeText(PedidoNuevoProActivity.this, "El cliente tiene una deuda pendiente que excede su Limite en numero de dias para Crédito. (Días Crédito Máximo: " + creditoDiasMaximo + ")", Toast.LENGTH_LONG).show();
                                            puedeCobrarCredito = false;
                                        }
                                    }
                                    // A rejection above only shows a message; the dialog is
                                    // already dismissed, so the user has to reopen the payment
                                    // selection.
                                    if (puedeCobrarCredito) {
                                        askEnviarCorreo(items_metodo_pago[item]);
                                    }
                                }
                            } else {
                                askEnviarCorreo(items_metodo_pago[item]);
                            }


                            //si la manera de entrega es venta rápida, no se puede seleccionar crédito
                        } else {
                            if (items_metodo_pago[item] == 4) {
                                Toast.makeText(PedidoNuevoProActivity.this, "No se permite pago a crédito en venta rápida", Toast.LENGTH_SHORT).show();
                            } else {
                                askEnviarCorreo(items_metodo_pago[item]);
                            }
                        }
                    } else {
                        if (items_metodo_pago[item] == 4) {
                            Toast.makeText(PedidoNuevoProActivity.this, "El cliente no cuenta con permiso para cobrar a crédito", Toast.LENGTH_SHORT).show();
                        } else {
                            askEnviarCorreo(items_metodo_pago[item]);
                        }
                    }
                } else {
                    if (items_metodo_pago[item] == 4) {
                        Toast.makeText(PedidoNuevoProActivity.this, "El empleado no cuenta con permiso para vender a crédito", Toast.LENGTH_SHORT).show();
                    } else {
                        askEnviarCorreo(items_metodo_pago[item]);
                    }
                }
            }
        });
        pDialog.show();
    }

    protected void selectTipoPago() {
        // When getCalculoPedido() is 1, no dialog is shown and the method stored in
        // metodoSeleccionadoCalculoPedido is used without any credit checks.
        if (permisos.getCalculoPedido() == 1) {
            askEnviarCorreo(metodoSeleccionadoCalculoPedido);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Selecciona Método de Pago:");

            final CharSequence items_metodo_pago_descripcion[] = VentaBO.items_metodo_pago_descripcion;
            // This list must stay index-aligned with VentaBO.items_metodo_pago_descripcion; the
            // selected row index picks the code. Unlike the STC list, it also includes code 1.
            final int items_metodo_pago[] = {1, 2, 3, 4, 6};

            // A checked item of -1 means nothing is preselected. Choosing a row dismisses the
            // dialog at once, so there is no confirm button.
            builder.setSingleChoiceItems(items_metodo_pago_descripcion, -1,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            dialog.dismiss();
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "selectTipoPago", "Se selecciona el tipo de pago " + items_metodo_pago[item], PedidoNuevoProActivity.this);


                            if (permisoGlobalCredito) {
                                // Client permission is read from the client record here, while
                                // selectTipoPagoSTC uses the cached permisoClienteCredito field.
                                if (pedido.getCliente().getPermisoVentaCredito() == 1) {
                                    if (puedeCobrarCredito) {
                                        // This local shadows the field; the field keeps acting
                                        // only as the outer gate.
                                        boolean puedeCobrarCredito = true;

                                        if (items_metodo_pago[item] == 4) {
                                            if (pedido.getCliente().getCandadoVentas() == 1) {
                                                double montoMaximoCreditoCliente = pedido.getCliente().getCreditoMontoMax();
                                                if (montoMaximoCreditoCliente > 0) {

                                                    PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(PedidoNuevoProActivity.this);
                                                    List<PedidoMovil> pedidosDeuda = pedidoMovilDao.getPedidosAdeudosByIdCliente(pedido.getCliente().getIdMovilCliente());
                                                    double deudaActual = 0;
                                                    for (PedidoMovil deuda : pedidosDeuda) {
                                                        deudaActual += deuda.getTotal();
                                                    }

                                                    double creditoDisponible = montoMaximoCreditoCliente - deudaActual;
                                                    creditoDisponible = creditoDisponible < 0 ? 0 : creditoDisponible;

                                                    if (pedido.getTotal() <= creditoDisponible) {
                                                        puedeCobrarCredito = true;

                                                        //si todo ok, se procesa el pedio la forma de pago seleccionada
                                                        askEnviarCorreo(items_metodo_pago[item]);

                                                    } else {
                                                        puedeCobrarCredito = false;
                                                        // When the user may request a credit increase, the
                                                        // rejection opens that dialog instead of a message,
                                                        // and the same payment code is passed on.
                                                        if (permisos.getPermisoSolicitarAumentoCredito() == 1) {
                                                            pedir_aumento_credito(items_metodo_pago[item]);
                                                        } else {
                                                            Toast.makeText(PedidoNuevoProActivity.this, "Limite de crédito superado, cuenta con $" + Converter.doubleToStringFormatMexico(creditoDisponible) + " disponible", Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                } else {
                                                    //Si el monto máximo es igual a cero se omite la validacion
                                                    puedeCobrarCredito = true;

                                                    askEnviarCorreo(items_metodo_pago[item]);
                                                }
                                            } else {
                                                puedeCobrarCredito = true;

                                                if (creditoMontoMaximo > 0 && adeudoActual > 0) {
                                                    // Unlike the STC flow, this check ignores the order
                                                    // total. It only rejects when the existing debt
                                                    // alone already uses up the limit, for example a
                                                    // limit of 5000 with a debt of 5000.
                                                    double creditoRestante = (creditoMontoMaximo - adeudoActual);
                                                    if (creditoRestante <= 0) {
                                                        puedeCobrarCredito = false;
                                                        String mensajeCredito = "El cliente ya no tiene línea de crédito disponible para esta operación. (Monto de crédito máximo: " + new PermisoAplicacionMovilBO(PedidoNuevoProActivity.this).getPermisosAplicacion().getMonedaSimbolo() + creditoMontoMaximo + ")";
                                                        Toast.makeText(PedidoNuevoProActivity.this, mensajeCredito, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                if (creditoMontoMaximo > 0) {
                                                    double creditoRestante = (creditoMontoMaximo - pedido.getTotal());

                                                    if (creditoRestante <= 0) {
                                                        puedeCobrarCredito = false;

                                                        // A rejection from this check can open
                                                        // pedir_aumento_credito. If the debt check above
                                                        // also failed, a message has already been shown, so
                                                        // both can appear.
                                                        if (permisos.getPermisoSolicitarAumentoCredito() == 1) {
                                                            pedir_aumento_credito(items_metodo_pago[item]);
                                                        } else {
                                                            String mensajeCredito = "El cliente ya no tiene línea de crédito disponible para esta operación. (Monto de crédito máximo: " + new PermisoAplicacionMovilBO(PedidoNuevoProActivity.this).getPermisosAplicacion().getMonedaSimbolo() + creditoMontoMaximo + ")";
                                                            Toast.makeText(PedidoNuevoProActivity.this, mensajeCredito, Toast.LENGTH_LONG).show();
                                                        }

                                                    }
                                                }
                                                // This check is skipped once an amount check has
                                                // failed, so at most one increase dialog comes from
                                                // the amount and day checks together.
                                                if (puedeCobrarCredito) {
                                                    if (creditoDiasMaximo > 0 && fechaAdeudoMasAntiguo != null && DateManage.diasDiferenciaEntreFechas(fechaAdeudoMasAntiguo, new Date()) >= creditoDiasMaximo) {
                                                        puedeCobrarCredito = false;
                                                        // Too-old debt leads to the same increase-request
                                                        // dialog as an exceeded amount, even though the
                                                        // dialog text speaks only of the amount.
                                                        if (permisos.getPermisoSolicitarAumentoCredito() == 1) {
                                                            pedir_aumento_credito(items_metodo_pago[item]);
                                                        } else {
                                                            Toast.makeText(PedidoNuevoProActivity.this, "El cliente tiene una deuda pendiente que excede su Limite en numero de dias para Crédito. (Días Crédito Máximo: " + creditoDiasMaximo + ")", Toast.LENGTH_LONG).show();
                                                        }

                                                    }
                                                }
                                                if (puedeCobrarCredito) {
                                                    askEnviarCorreo(items_metodo_pago[item]);
                                                }
                                            }
                                        } else {
                                            askEnviarCorreo(items_metodo_pago[item]);
                                        }

                                        //si la manera de entrega es venta rápida, no se puede seleccionar crédito
                                    } else {
                                        if (items_metodo_pago[item] == 4) {
                                            Toast.makeText(PedidoNuevoProActivity.this, "No se permite pago a crédito en venta rápida", Toast.LENGTH_SHORT).show();
                                        } else {
                                            askEnviarCorreo(items_metodo_pago[item]);
                                        }
                                    }
                                } else {
                                    if (items_metodo_pago[item] == 4) {
                                        Toast.makeText(PedidoNuevoProActivity.this, "El cliente no cuenta con permiso para cobrar a crédito", Toast.LENGTH_SHORT).show();
                                    } else {
                                        askEnviarCorreo(items_metodo_pago[item]);
                                    }
                                }
                            } else {
                                if (items_metodo_pago[item] == 4) {
                                    Toast.makeText(PedidoNuevoProActivity.this, "El empleado no cuenta con permiso para vender a crédito", Toast.LENGTH_SHORT).show();
                                } else {
                                    askEnviarCorreo(items_metodo_pago[item]);
                                }
                            }
                        }
                    }
            );
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * This is shown when credit is refused and the user may ask for more credit. Choosing
     * authorization continues the sale with the same payment code but marks the order with status
     * 18; cancelling leaves through confirmaSalir; choosing to modify just closes the dialog so
     * the order can be edited.
     */
    private void pedir_aumento_credito(final int ventaMetodoPago) {

        PrettyDialog dialogo = new PrettyDialog(this)
                .setTitle("Límite de crédito excedido")
                .setMessage("Ha superado el limite de crédito permitido. Puede optar por solicitar autorización a más crédito\n\n¿Qué desea hacer?")
                .setIcon(R.drawable.pdlg_icon_info);

        int btnBlanco = R.color.pdlg_color_white;

        dialogo.addButton(
                "Solicitar autorización",
                btnBlanco,
                R.color.pdlg_color_green,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialogo.dismiss();
                        // The status must be set before askEnviarCorreo, because that call may go
                        // straight on to process the payment.
                        pedido.setIdEstatus(18);
                        askEnviarCorreo(ventaMetodoPago);
                    }
                }

        );

        dialogo.addButton(
                "Cancelar pedido",
                btnBlanco,
                R.color.pdlg_color_red,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialogo.dismiss();
                        confirmaSalir();
                    }
                }

        );

        dialogo.addButton(
                "Modificar",
                btnBlanco,
                R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialogo.dismiss();
                    }
                }

        );

        dialogo.show();
    }


    /**
     * Every accepted payment path comes through here. Without the email permission, the payment is
     * processed at once and the order's email flags are left as they were.
     */
    private void askEnviarCorreo(final int ventaMetodoPago) {
        if (getAdministracion().getPermisoCorreoVenta() == 1) {
            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "askEnviarCorreo", "Se pregunta si se desea enviar por correo", this);
            //si tiene permiso, se preguntan los correos
            final PrettyDialog alertDialog = new PrettyDialog(this);
            alertDialog.setTitle("¿Envío electrónico?");
            alertDialog.setMessage("¿Desea enviar por correo electrónico los comprobantes de esta venta?");
            alertDialog.setIcon(
                    R.drawable.pdlg_icon_info,
                    R.color.pdlg_color_blue,
                    new PrettyDialogCallback() {
                        // The icon callback is empty so tapping the icon cannot dismiss this
                        // dialog, which is also not cancelable. Only the two buttons can close it.
                        @Override
                        public void onClick() {
                        }
                    }
            );
            alertDialog.setCancelable(false);

            alertDialog.addButton(
                    "Si",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_green,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            alertDialog.dismiss();
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "askEnviarCorreo", "Selecciono si, se preguntarán los correos", PedidoNuevoProActivity.this);
                            // Both flags are set together; the addresses are collected next and
                            // payment continues from there.
                            pedido.setEnviarCorreoComprobantePago(true);
                            pedido.setEnviarCorreoPedido(true);

                            askCorreosElectronicosDestino(ventaMetodoPago, true);
                        }
                    }

            );
            alertDialog.addButton(
                    "No.",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_red,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            alertDialog.dismiss();
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "askEnviarCorreo", "Se selecciono no, se procesa el pago", PedidoNuevoProActivity.this);
                            // The recipient list is replaced with an empty list so addresses from
                            // an earlier answer are not sent.
                            pedido.setEnviarCorreoComprobantePago(false);
                            pedido.setEnviarCorreoPedido(false);
                            pedido.setListaCorreosDestinatarios(new ArrayList<String>());

                            procesarPago_generico(ventaMetodoPago);
                        }
                    }

            );
            alertDialog.show();
        } else {
            procesarPago_generico(ventaMetodoPago);
        }
    }

    /**
     * This only asks for confirmation before storing a quotation; cancelling leaves the order
     * unchanged.
     */
    private void confirmarCotizacion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Crear cotización");
        builder.setMessage("¿Desea crear la cotización?");
        builder.setPositiveButton("Continuar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The quotation is stored before the dialog is dismissed.
                        almacenarCotizacion();
                        dialog.dismiss();
                    }
                }
        );
        builder.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        builder.show();
    }


}
