package com.alrerix.fensmovil.vista.venta;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.ClienteCategoriaBonificacionMovil;
import com.alrerix.fensmovil.dto.PaymentCardDto;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import java.math.BigDecimal;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {

    private Venta pedido;

    protected double total;
    private boolean puedeCobrarCredito;
    private ClienteCategoriaBonificacionMovil bonificacionMovil;
    double montoBonificacion, totalBonificacion;
    double montoProntoPago;
    double totalProntoPagoDescontado;
    double pagoTotal, abono;


    private PaymentCardDto paymentCardDto;
    private double creditoMontoMaximo;
    private double adeudoActual;
    private PermisoAplicacionMovil permisos;
    private boolean permisoGlobalCredito, permisoClienteCredito;

    /**
     * Starts payment for the order with the given method id. Cash with direct collection enabled
     * opens the amount and change dialog, method 4 goes straight to credit, and every other method
     * opens the amount dialog.
     */
    protected void procesarPago_generico(final int ventaMetodoPago) {

        //pago efectivo monto manual

        montoProntoPago = 0;
        // Reset on every call because the product loop below adds to montoProntoPago with +=.
        // Without the reset, opening the dialog twice would count the discount twice.
        totalProntoPagoDescontado = 0;

        // The method is stored on the order before any dialog opens, so a later cancel leaves it
        // set.
        pedido.getDatosMetodoPago().setMetodoPagoId(ventaMetodoPago);
        pedido.getDatosMetodoPago().setMetodoPagoDescripcion(VentaBO.getMetodoPagoDescripcion(ventaMetodoPago));
        // 2: pago en efectivo
        if (permisos.getMostrarCobroDirecto() == 1 && ventaMetodoPago == 2) {
            PrettyDialog inputBox = new PrettyDialog(this);
            inputBox.setTitle("Indique Pago Parcial o Total");

            int colorRed = R.color.pdlg_color_red;
            int colorGreen = R.color.pdlg_color_green;
            int colorBlue = R.color.pdlg_color_blue;
            int iconInfo = R.drawable.pdlg_icon_info;
            int colorWhite = R.color.pdlg_color_white;


            inputBox.setMessage("Total: " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total));
            inputBox.setIcon(iconInfo, colorBlue, new PrettyDialogCallback() {
                @Override
                public void onClick() {

                }
            });
            BigDecimal m1 = new BigDecimal("" + total);
            String m_Text = m1.toString();

            View customView = getLayoutInflater().inflate(R.layout.custom_dialog_pago_venta, null);
            inputBox.setView(customView);

            final EditText edt = customView.findViewById(R.id.monto_cobrar);
            edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The amount is editable only when global credit, client credit and puedeCobrarCredito
            // all allow it and partial payment is not forbidden. Otherwise it is fixed at the full
            // order total.
            if (permisoGlobalCredito && permisoClienteCredito && puedeCobrarCredito) {
                if (permisos.getPermisoNoCobroParcial() == 1) {
                    edt.setText(Converter.doubleToStringFormatMexicoRound(pedido.getTotal()));
                    // A null key listener makes the field read-only while it still shows the fixed
                    // amount.
                    edt.setKeyListener(null);
                } else {
                    // With a hint and no text, the handlers below fall back to the hint, so an
                    // untouched field means the full total.
                    edt.setHint(Converter.doubleToStringFormatMexicoRound(pedido.getTotal()));
                    edt.setEllipsize(TextUtils.TruncateAt.START);
                }
            } else {
                edt.setText(Converter.doubleToStringFormatMexicoRound(pedido.getTotal()));
                edt.setKeyListener(null);
            }
            edt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


            final TextView cambio = customView.findViewById(R.id.cambio_cliente);
            TextView bonificacion = customView.findViewById(R.id.tvBonificacion);

            // Adds up the prompt payment discount of each flagged product. For example, quantity 3
            // at retail price 20 with 10% gives 3 * 20 * 0.10 = 6.
            for (VentaProductoDto ventaProducto : pedido.getProductosVenta()) {
                if (ventaProducto.getProntoPago() == 1) {
                    montoProntoPago += (ventaProducto.getCantidad() * (ventaProducto.getProducto().getPrecioMenudeo() * (ventaProducto.getPorcentajeProntoPago() / 100.0)));
                }
            }
            // totalProntoPagoDescontado stays 0 when no product gives a discount. The check below
            // uses that 0 to mean no prompt payment applies.
            if (montoProntoPago > 0) {
                totalProntoPagoDescontado = total - montoProntoPago;
            }

            // The client bonus is offered only when there is no prompt payment discount, so the
            // two never show together. For example, total 1000 with a 5% bonus gives
            // montoBonificacion 50 and totalBonificacion 950.
            if (totalProntoPagoDescontado == 0) {
                if (bonificacionMovil != null) {
                    montoBonificacion = total * (bonificacionMovil.getBonificacion() / 100.0);
                    totalBonificacion = total - montoBonificacion;
                    bonificacion.setVisibility(View.VISIBLE);
                    bonificacion.setText("Si usted paga el monto total del pedido, recibe el " + bonificacionMovil.getBonificacion() + "%(" + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(montoBonificacion) + ") de bonificación.\nTotal con bonificación: " + permisos.getMonedaSimbolo() +Converter.doubleToStringFormatMexico(totalBonificacion));
                }
            } else {
                bonificacion.setVisibility(View.VISIBLE);
                bonificacion.setText("Si usted paga el monto total del pedido, se le descuenta " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(montoProntoPago) + ".\nTotal con descuento: " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(totalProntoPagoDescontado));

            }

            final EditText recibido = customView.findViewById(R.id.dinero_recibido);
            recibido.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The received cash field shows the current initial deposit as a hint. An empty field
            // is read as that value.
            recibido.setHint(String.valueOf(pedido.getAbonoInicial()));
            recibido.setEllipsize(TextUtils.TruncateAt.START);
            recibido.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // pagoTotal and abono are fields, not locals, because the Continuar button
                    // reads the last values computed here. They are cleared on every keystroke so
                    // a bad entry cannot leave stale numbers.
                    pagoTotal = 0;
                    abono = 0;
                    String pagoTotalStr = "";
                    if (!recibido.getText().toString().trim().equals("")) {
                        pagoTotalStr = recibido.getText().toString();
                    } else {
                        pagoTotalStr = recibido.getHint().toString();
                    }
                    // Formatted amounts carry thousands separators, so "1,250.00" must become
                    // "1250.00" before parsing.
                    pagoTotalStr = pagoTotalStr.replace(",", "").trim();
                    GenericValidator gt = new GenericValidator();
                    // Received cash is accepted from 0 up to one million. Outside that range the
                    // change label is not updated.
                    if (gt.isDecimalMinMaxValue(pagoTotalStr, 0, 16, 0.0, 1E06)) {
                        try {

                            pagoTotal = Double.parseDouble(pagoTotalStr);

                            String abonoTotalStr = "";
                            if (!edt.getText().toString().trim().equals("")) {
                                abonoTotalStr = edt.getText().toString();
                            } else {
                                abonoTotalStr = edt.getHint().toString();
                            }
                            abonoTotalStr = abonoTotalStr.replace(",", "").trim();
                            // If either parse throws, the values already set are kept: abono stays
                            // 0 when only the amount field fails.
                            abono = Double.parseDouble(abonoTotalStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Change is the received cash minus the amount to collect. For example,
                        // 500 received for 430 gives 70. A shortfall shows 0 instead of a negative
                        // value.
                        if (pagoTotal >= abono) {
                            double cambioCalculado = pagoTotal - abono;
                            cambio.setText("$" + Converter.doubleToStringFormatMexico(cambioCalculado));
                        } else {
                            cambio.setText("$" + Converter.doubleToStringFormatMexico(0.0));
                        }


                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Log.e("TextWatcherTest", "afterTextChanged:\t" + editable.toString());
                }
            });
            recibido.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            inputBox.addButton(
                    "Continuar",                    // button text
                    colorWhite,                  // button text color
                    colorGreen,                 // button background color
                    new PrettyDialogCallback() {   // button OnClick listener
                        @Override
                        public void onClick() {
                            // This compares the values left by the watcher. If the received field
                            // was never typed in, both are still 0 and the check passes.
                            if (pagoTotal < abono) {
                                Toast.makeText(PedidoNuevoProActivity.this, "El pago debe ser mayor o igual al abono indicado $" + Converter.doubleToStringFormatMexico(pedido.getAbonoInicial()), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            String m_Text;
                            if (!edt.getText().toString().trim().equals("")) {
                                m_Text = edt.getText().toString();
                            } else {
                                m_Text = edt.getHint().toString();
                            }

                            String logMessage = "El importe ingresado es " + m_Text;
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", logMessage, PedidoNuevoProActivity.this);


                            GenericValidator genericValidator = new GenericValidator();

                            m_Text = m_Text.replace(",", "").trim();
                            Log.e(":::::::::::>PEDIDO PRO", "VALUE: " + m_Text + " :: total: " + total);
                            // The amount to collect must parse as a decimal between 0 and the
                            // order total. Anything else does nothing and leaves the dialog open.
                            if (genericValidator.isDecimalMinMaxValue(m_Text, 0, 16, 0.0, total)) {
                                double priceDouble = Converter.roundDouble(Double.parseDouble(m_Text));
                                if (priceDouble > 0) {
                                    // A partial payment puts the rest on credit. The current debt
                                    // plus that rest must stay strictly below the credit limit.
                                    // For example, limit 5000, debt 4000 and rest 1000 gives 0,
                                    // which is rejected.
                                    if (priceDouble < pedido.getTotal() && creditoMontoMaximo > 0) {

                                        double montoCredito = pedido.getTotal() - priceDouble;
                                        if (creditoMontoMaximo - (adeudoActual + montoCredito) <= 0) {
                                            Toast.makeText(PedidoNuevoProActivity.this, "El cliente no tiene línea de crédito disponible para esta operación. (Monto de crédito máximo: " + new PermisoAplicacionMovilBO(PedidoNuevoProActivity.this).getPermisosAplicacion().getMonedaSimbolo() + creditoMontoMaximo + ")", Toast.LENGTH_SHORT).show();
                                            inputBox.dismiss();
                                            return;
                                        }
                                    }

                                    Log.e("ProcessBonificacion", "totalBonificacion: " + totalBonificacion + ", monto: " + priceDouble + ", total: " + total);

                                    // Paying at least the bonus total, and not more than the full
                                    // total, earns the bonus. The order then records the bonus and
                                    // the deposit becomes the reduced total instead of the typed
                                    // amount.
                                    if (totalBonificacion > 0 && (priceDouble >= totalBonificacion && priceDouble <= total)) {
                                        if (bonificacionMovil != null) {

                                            pedido.setPorcentajeBonificacion(bonificacionMovil.getBonificacion());
                                            pedido.setMontoBonificacion(montoBonificacion);
                                            paymentCardDto.setTotal(totalBonificacion);
                                            pedido.setAbonoInicial(totalBonificacion);


                                        } else if (totalProntoPagoDescontado > 0 && (priceDouble >= totalProntoPagoDescontado && priceDouble <= total)) {

                                            paymentCardDto.setTotal(totalProntoPagoDescontado);
                                            pedido.setAbonoInicial(totalProntoPagoDescontado);
                                        } else {
                                            paymentCardDto.setTotal(priceDouble);
                                            pedido.setAbonoInicial(priceDouble);
                                        }
                                    } else {
                                        // Without a bonus, paying within the prompt payment range
                                        // charges only the discounted total.
                                        if (totalProntoPagoDescontado > 0 && (priceDouble >= totalProntoPagoDescontado && priceDouble <= total)) {

                                            paymentCardDto.setTotal(totalProntoPagoDescontado);
                                            pedido.setAbonoInicial(totalProntoPagoDescontado);

                                        } else {
                                            paymentCardDto.setTotal(priceDouble);
                                            pedido.setAbonoInicial(priceDouble);
                                        }
                                    }

                                    // The received cash is read again here because the watcher may
                                    // not have run for a hint-only field.
                                    if (!recibido.getText().toString().trim().equals("")) {
                                        m_Text = recibido.getText().toString();
                                    } else {
                                        m_Text = recibido.getHint().toString();
                                    }

                                    m_Text = m_Text.replace(",", "").trim();

                                    if (genericValidator.isDecimalMinMaxValue(m_Text, 0, 16, 0.0, 1000000)) {
                                        double pagoEfectivo = Double.parseDouble(m_Text);
                                        // Checked against the deposit just set, which can be lower
                                        // than the typed amount after a discount. Only a covered
                                        // deposit continues to cash processing.
                                        if (pagoEfectivo >= pedido.getAbonoInicial()) {
                                            inputBox.dismiss();
                                            procesarPago_Efectivo();
                                        } else {
                                            Toast.makeText(PedidoNuevoProActivity.this, "El pago debe ser mayor o igual al abono indicado $" + Converter.doubleToStringFormatMexico(pedido.getAbonoInicial()), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } else {
                                    inputBox.dismiss();
                                    Toast.makeText(PedidoNuevoProActivity.this, "El monto especificado no es válido o supera el Total de la venta!", Toast.LENGTH_LONG).show();
                                }
                            }

                        }


                    }
            );

            inputBox.addButton(
                    "Cancelar",                    // button text
                    colorWhite,                  // button text color
                    colorRed,                 // button background color
                    new PrettyDialogCallback() {   // button OnClick listener
                        @Override
                        public void onClick() {
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Selecciono cancelar, el proceso no continuara", PedidoNuevoProActivity.this);
                            inputBox.dismiss();

                        }
                    }
            );
            inputBox.show();
        } else if (ventaMetodoPago != 4) { // 4: pago a credito
            PrettyDialog inputBox = new PrettyDialog(this);
            inputBox.setTitle("Indique Pago Parcial o Total");

            int colorRed = R.color.pdlg_color_red;
            int colorGreen = R.color.pdlg_color_green;
            int colorBlue = R.color.pdlg_color_blue;
            int iconInfo = R.drawable.pdlg_icon_info;
            int colorWhite = R.color.pdlg_color_white;

            inputBox.setIcon(iconInfo, colorBlue, new PrettyDialogCallback() {
                @Override
                public void onClick() {

                }
            });

            // total pendiente tras descontar el abono con recompensas
            final double auxTotal = total - getTotalFromAbonoRecompensas();

            // Points are recorded only when rewards cover part of the order. A failure is logged
            // and does not stop the payment.
            if (getTotalFromAbonoRecompensas() > 0) {
                try {
                    pedido.setPuntos(getTotalFromAbonoRecompensas());
                } catch (Exception e) {
                    Log.w("PuntosException", e.toString());
                }
            }

            // When rewards cover the whole order, nothing is charged to the card and the deposit
            // equals the full total.
            if (auxTotal <= 0) {

                paymentCardDto.setTotal(0);
                pedido.setAbonoInicial(total);


                procesarPago_Recompensa();
            } else {
                String mensajeBonificacion = "";

                // The bonus branch sets totalBonificacion here, and the Pagar button uses it to
                // decide whether the bonus applies.
                if (totalProntoPagoDescontado == 0) {
                    if (bonificacionMovil != null) {
                        montoBonificacion = total * (bonificacionMovil.getBonificacion() / 100.0);
                        totalBonificacion = total - montoBonificacion;
                        mensajeBonificacion = "Si usted paga el monto total del pedido, recibe el " + bonificacionMovil.getBonificacion() + "%(" + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(montoBonificacion) + ") de bonificación.\nTotal con bonificación: " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total - montoBonificacion) + "\n\n";
                    }
                } else {
                    for (VentaProductoDto ventaProducto : pedido.getProductosVenta()) {
                        if (ventaProducto.getProntoPago() == 1) {
                            montoProntoPago += (ventaProducto.getCantidad() * (ventaProducto.getProducto().getPrecioMenudeo() * (ventaProducto.getPorcentajeProntoPago() / 100.0)));
                        }
                    }
                    if (montoProntoPago > 0) {
                        totalProntoPagoDescontado = total - montoProntoPago;
                    }
                    mensajeBonificacion = "Si usted paga el monto total del pedido, se le descuenta " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(montoBonificacion) + ".\nTotal con descuento: " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(totalProntoPagoDescontado) + "\n\n";

                }

                inputBox.setMessage(mensajeBonificacion + "Total: " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(auxTotal) + "\n\nIndique el monto a cobrar: ");
                BigDecimal m1 = new BigDecimal("" + auxTotal);
                String m_Text = m1.toString();

                // This branch builds its input in code rather than from the cash layout, because
                // it needs no change calculation.
                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                if (permisoGlobalCredito && permisoClienteCredito && puedeCobrarCredito) {
                    if (permisos.getPermisoNoCobroParcial() == 1) {
                        input.setText(Converter.doubleToStringFormatMexicoRound(auxTotal));
                        input.setKeyListener(null);
                    } else {
                        input.setHint(Converter.doubleToStringFormatMexicoRound(auxTotal));
                        input.setEllipsize(TextUtils.TruncateAt.START);
                    }
                } else {
                    input.setText(Converter.doubleToStringFormatMexicoRound(auxTotal));
                    input.setKeyListener(null);
                }
                input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                inputBox.setView(input);


                inputBox.addButton(
                        "Pagar",                    // button text
                        colorWhite,                  // button text color
                        colorGreen,                 // button background color
                        new PrettyDialogCallback() {   // button OnClick listener
                            @Override
                            public void onClick() {

                                String m_Text;
                                if (!input.getText().toString().trim().equals("")) {
                                    m_Text = input.getText().toString();
                                } else {
                                    m_Text = input.getHint().toString();
                                }

                                String logMessage = "El importe ingresado es " + m_Text;
                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", logMessage, PedidoNuevoProActivity.this);


                                GenericValidator genericValidator = new GenericValidator();

                                m_Text = m_Text.replace(",", "").trim();
                                Log.e(":::::::::::>PEDIDO PRO", "VALUE: " + m_Text + " :: total: " + total);
                                if (genericValidator.isDecimalMinMaxValue(m_Text, 0, 16, 0.0, total)) {
                                    // Valid input dismisses the dialog before any check, so a
                                    // later rejection needs a new call to retry.
                                    inputBox.dismiss();
                                    double priceDouble = Converter.roundDouble(Double.parseDouble(m_Text));
                                    if (priceDouble > 0) {
                                        // The credit check uses auxTotal, so only the part not
                                        // covered by rewards can go on credit.
                                        if (priceDouble < auxTotal && creditoMontoMaximo > 0) {

                                            double montoCredito = auxTotal - priceDouble;
                                            if (creditoMontoMaximo - (adeudoActual + montoCredito) <= 0) {
                                                Toast.makeText(PedidoNuevoProActivity.this, "El cliente no tiene línea de crédito disponible para esta operación. (Monto de crédito máximo: " + new PermisoAplicacionMovilBO(PedidoNuevoProActivity.this).getPermisosAplicacion().getMonedaSimbolo() + creditoMontoMaximo + ")", Toast.LENGTH_LONG).show();

                                                inputBox.dismiss();
                                                return;
                                            }
                                        }

                                        Log.e("ProcessBonificacion2", "totalBonificacion: " + totalBonificacion + ", monto: " + priceDouble + ", total: " + total);

                                        // Bonus rule as in the cash dialog: an amount from the
                                        // bonus total up to the full total is charged at the bonus
                                        // total.
                                        if (totalBonificacion > 0 && (priceDouble >= totalBonificacion && priceDouble <= total)) {
                                            if (bonificacionMovil != null) {

                                                pedido.setPorcentajeBonificacion(bonificacionMovil.getBonificacion());
                                                pedido.setMontoBonificacion(montoBonificacion);
                                                paymentCardDto.setTotal(totalBonificacion);
                                                pedido.setAbonoInicial(totalBonificacion);


                                            } else {
                                                paymentCardDto.setTotal(priceDouble);
                                                pedido.setAbonoInicial(priceDouble);
                                            }
                                        } else {

                                            paymentCardDto.setTotal(priceDouble);
                                            pedido.setAbonoInicial(priceDouble);
                                        }

                                        // The method id picks the processor once the amounts are
                                        // set: 1 card, 2 cash, 3 document, 6 bonus, 7 rewards. Any
                                        // other id only logs and warns.
                                        switch (ventaMetodoPago) {
                                            case 1:
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Selecciono pago TDC", PedidoNuevoProActivity.this);
                                                procesarPago_TDC();
                                                break;
                                            // Cash reaches this branch only when direct collection
                                            // is off. It is then handled as a full cash payment
                                            // without the change dialog.
                                            case 2:
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Selecciono pago Efectivo", PedidoNuevoProActivity.this);
                                                pagoEfectivoTotal();
                                                break;
                                            case 3:
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Selecciono pago con documento", PedidoNuevoProActivity.this);
                                                procesarPago_Documento();
                                                break;
                                            case 6:
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Selecciono pago por bonificacion", PedidoNuevoProActivity.this);
                                                procesarPago_Bonificacion();
                                                break;
                                            case 7:
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Selecciono pago por bonificacion", PedidoNuevoProActivity.this);
                                                procesarPago_Recompensa();
                                                break;
                                            default:
                                                LOG.logError(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "No se selecciono tipo valido de pago", PedidoNuevoProActivity.this);
                                                Toast.makeText(getApplicationContext(), "No se eligio un método de pago válido", Toast.LENGTH_SHORT).show();
                                                break;
                                        }
                                    } else {
                                        inputBox.dismiss();
                                        Toast.makeText(PedidoNuevoProActivity.this, "El monto especificado no es válido o supera el Total de la venta!", Toast.LENGTH_LONG).show();

                                    }
                                } else {
                                    inputBox.dismiss();
                                    LOG.logError(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "El monto especificado no es válido o supera el Total de la venta!", PedidoNuevoProActivity.this);
                                    Toast.makeText(PedidoNuevoProActivity.this, "El monto especificado no es válido o supera el Total de la venta!", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                );

                inputBox.addButton(
                        "Cancelar",                    // button text
                        colorWhite,                  // button text color
                        colorRed,                 // button background color
                        new PrettyDialogCallback() {   // button OnClick listener
                            @Override
                            public void onClick() {
                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Selecciono cancelar, el proceso no continuara", PedidoNuevoProActivity.this);

                                inputBox.dismiss();
                                // Cancelling clears any bonus on the order, so a later attempt
                                // starts from an order with no bonus.
                                pedido.setMontoBonificacion(0);
                                pedido.setPorcentajeBonificacion(0);

                            }
                        }
                );
                inputBox.show();
            }
        } else {
            // Credit opens no amount dialog, so none of the deposit or discount fields are set on
            // this path.
            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Pago de credito", this);
            procesarPago_Credito();
        }
    }
}
