package com.alrerix.fensmovil.vista.venta;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.PaymentCardDto;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.include.CapturarFirmaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {

    private Venta pedido;
    private PermisoAplicacionMovil permisos;
    private DatosSesion appSesion;
    protected double total;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int almV;
    private Boolean isFirmaElec;
    private int isProcesoPago;
    private PaymentCardDto paymentCardDto;

    /**
     * Solicita el dinero recibido del cliente y muestra el cambio a entregar.
     */
    private void pagoEfectivoTotal() {
        AlertDialog.Builder cobrar = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        cobrar.setTitle("Dinero recibido");
        // The note is added only when a bonus amount is applied, telling the user that the amount
        // due already reflects it.
        String msgBono = pedido.getMontoBonificacion() > 0 ? "(Aplicando bonificacion)." : "";
        cobrar.setMessage("Indique el dinero recibido por parte del cliente" + msgBono);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setHint(String.valueOf(pedido.getAbonoInicial()));
        input.setEllipsize(TextUtils.TruncateAt.START);
        cobrar.setView(input);
        cobrar.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String monto = "";
                if (!input.getText().toString().trim().equals("")) {
                    monto = input.getText().toString();
                } else {
                    // An empty field falls back to the hint, which holds the initial payment, so
                    // pressing Continuar with no input counts as exact payment and gives zero
                    // change.
                    monto = input.getHint().toString();
                }
                // The amount must be a decimal between 0 and 1,000,000. When it is not, the dialog
                // closes silently with no message.
                if (new GenericValidator().isDecimalMinMaxValue(monto, 0, 16, 0.00d, 1000000.00d)) {
                    double recibido = Double.parseDouble(monto);
                    // The received amount must cover the initial payment; for example 500 received
                    // against 350 due shows 150 in change.
                    if ( recibido >= pedido.getAbonoInicial() ) {
                        double cambio = recibido - pedido.getAbonoInicial();
                        showCambioCliente(cambio);
                    } else {
                        Toast.makeText(PedidoNuevoProActivity.this, "El pago debe ser mayor " +
                                "o igual al abono indicado $" + Converter.doubleToStringFormatMexico
                                (pedido.getAbonoInicial()), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        cobrar.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling the cash dialog clears both the bonus amount and the bonus
                // percentage, so a later payment attempt starts without the bonus.
                pedido.setMontoBonificacion(0);
                pedido.setPorcentajeBonificacion(0);
            }
        });
        cobrar.show();
    }

    private void showCambioCliente(double cambioC) {
        AlertDialog.Builder cambioDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        cambioDialog.setTitle("Atención");
        cambioDialog.setCancelable(false);
        cambioDialog.setMessage("Cambio al cliente: $" + Converter.doubleToStringFormatMexico(cambioC));
        cambioDialog.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The amount in rewards decides the route: when it covers the whole total the
                // charge goes through rewards, otherwise, including when it is zero, it goes
                // through cash.
                if ( getTotalFromAbonoRecompensas() > 0 ) {
                    if ( getTotalFromAbonoRecompensas() >= total ) {
                        procesarPago_Recompensa();
                    } else {
                        procesarPago_Efectivo();
                    }
                } else {
                    procesarPago_Efectivo();
                }
            }
        });
        cambioDialog.show();
    }

    /**
     * Confirma el cobro del pedido con recompensas.
     */
    protected void procesarPago_Recompensa() {
        final PrettyDialog recompensaDialog = new PrettyDialog(this);
        recompensaDialog.setTitle("Cobrar");
        recompensaDialog.setMessage("Cobrar " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total) + "  en Recompensas? ");
        recompensaDialog.setIcon(R.drawable.ic_cobrar);
        recompensaDialog.setCancelable(false);
        final Integer color_white = R.color.pdlg_color_white;
        recompensaDialog.addButton("Si, registrar",
                color_white,
                R.color.pdlg_color_green,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        recompensaDialog.dismiss();
                        if (getAdministracion().getPermisoComentarioVenta() == 1) {
                            agregarComentariosVenta();
                        } else {
                            // With no signature image name yet, the signature is requested before
                            // storing; with a name, the sale is stored directly. When sale
                            // comments are enabled, agregarComentariosVenta takes over instead.
                            if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != null ) {
                                // Compares references with != rather than equals, so an empty name
                                // built at runtime counts as non-empty here and skips the
                                // signature request.
                                if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != "" ) {
                                    // almV guards almacenarVenta so that repeated taps or several
                                    // dialog paths store the sale at most once; every call site
                                    // checks almV < 1 and then increments it.
                                    if (almV < 1) {
                                        almacenarVenta();
                                        almV += 1;
                                    }
                                } else {
                                    askFirmaElectronica();
                                }
                            } else {
                                askFirmaElectronica();
                            }
                        }
                    }
                }
        );
        recompensaDialog.addButton("No, cancelar cobro.",
                color_white,
                R.color.pdlg_color_red,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        recompensaDialog.dismiss();
                    }
                }
        );
        recompensaDialog.show();
    }


    protected void procesarPago_TDC() {
        double montoMaximoCobroTDC = 0;
        try {
            // Any failure reading the limit leaves it at 0, and then every positive card total is
            // rejected as exceeding the maximum.
            montoMaximoCobroTDC = appSesion.getDatosServicio().getMontoMaximoCobroTDC();
        } catch (Exception e) {
        }
        // The maximum is inclusive: a total equal to the plan limit may go on to reader selection.
        if (montoMaximoCobroTDC < paymentCardDto.getTotal()) {
            MessageBox.infoBox(PedidoNuevoProActivity.this, "Máximo excedido",
                    "Según el plan contratado, los cobros con tarjeta no pueden exceder de " +
                            permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(montoMaximoCobroTDC), Toast.LENGTH_LONG).show();
            return;
        }
        CharSequence[] items = {"Manual", "Lector Tiny", "Impresora B. Bamboo", "QPay BT",
                "Billpocket"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

        builder.setTitle("Selecciona Lector");
        // With -1, no reader starts out selected. Choosing an item closes the dialog immediately
        // and acts on its index in items.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {
                dialogInterface.dismiss();
                switch (item) {
                    case 0:
                        Toast.makeText(PedidoNuevoProActivity.this, "Dispositivo obsoleto",
                                Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(PedidoNuevoProActivity.this, "Dispositivo obsoleto",
                                Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(PedidoNuevoProActivity.this, "Dispositivo obsoleto",
                                Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        lecturaTarjeta_QPayBluetooth();
                        break;
                    case 4:
                        try {
                            Intent intent = new Intent("billpocket.payments.START");
                            intent.putExtra("amount", Converter.doubleToStringFormatMexico(paymentCardDto.getTotal()));
                            String userToken = "YOUR_BILLPOCKET_USER_TOKEN";
                            intent.putExtra("usertoken", userToken);
                            intent.putExtra("transaction", "venta");
                            intent.putExtra("identifier", "PDD:" + DateManage.getDateHourString());
                            // Request code 20 is how the result handler recognises this payment
                            // app's response.
                            startActivityForResult(intent, 20);
                        } catch (Exception e) {
                            Toast.makeText(PedidoNuevoProActivity.this,
                                    "Error al intentar abrir la app de Billpocket. Resie que" +
                                            " se encuentre instalada.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    void iniciarCapturaFirma() {
        isFirmaElec = true;
        // Unlike the path without the evidence permission, this one also sets isProcesoPago to 1,
        // so the result for request code 1 can go on to capture payment evidence after the
        // signature.
        isProcesoPago = 1;
        Intent signatureActivity = new Intent(this, CapturarFirmaActivity.class);
        signatureActivity.putExtra("tipo_firma", "Recibo");
        // Request code 1 identifies the signature capture result, the same code used by the path
        // that asks about an electronic signature.
        startActivityForResult(signatureActivity, 1);
    }

    void askFirmaElectronica() {
        // Without the signature permission the sale is stored directly. With it, the evidence
        // permission chooses between a mandatory signature and evidence flow and an optional
        // signature prompt.
        if (getAdministracion().getPermisoFirma()==1) {
            if ( permisos.getPermisoEvidenciaAbonos() == 1 ) {
                PrettyDialog firmaDialog = new PrettyDialog(PedidoNuevoProActivity.this);
                firmaDialog.setTitle("Firma y evidencia");
                firmaDialog.setMessage("Se procederá a tomar la firma y posteriormente " +
                        "la evidencia del pago.");
                firmaDialog.addButton("Continuar",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_green,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                iniciarCapturaFirma();
                            }
                        }
                );

                // The icon callback is empty, so tapping the icon does nothing.
                firmaDialog.setIcon(
                        R.drawable.pdlg_icon_info,
                        R.color.pdlg_color_blue,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }
                );
                firmaDialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                builder.setCancelable(false);
                builder.setTitle("Firma electrónica");
                builder.setMessage("¿Desea realizar firma electrónica?");
                builder.setPositiveButton("Si, firmar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                isFirmaElec = true;
                                Intent signatureActivity = new Intent(PedidoNuevoProActivity.this,
                                        CapturarFirmaActivity.class);
                                signatureActivity.putExtra("tipo_firma", "Recibo");
                                startActivityForResult(signatureActivity, 1);
                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Declining the signature clears nombreRuta before the sale is
                                // stored.
                                pedido.setNombreRuta("");
                                if ( almV < 1 ) {
                                    almacenarVenta();
                                    almV += 1;
                                }
                            }
                        });
                builder.show();
            }
        } else {
            if ( almV < 1 ) {
                almacenarVenta();
                almV += 1;
            }
        }
    }

    /*===metodos para realizar cobro esta formado de efectivo, tarjeta, documento etc...
     * ==============================================================================*/

    /**
     * Confirma el cobro del pedido en efectivo.
     */
    protected void procesarPago_Efectivo() {

        // Unlike the rewards dialog, this one can be cancelled, and it shows
        // paymentCardDto.getTotal() instead of the total field.
        final PrettyDialog alertDialog = new PrettyDialog(this);
        alertDialog.setTitle("Cobrar");
        alertDialog.setMessage("Recibio " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(paymentCardDto.getTotal()) + "  en Efectivo? ");
        alertDialog.setIcon(R.drawable.boton_cobrar);
        Integer color_white = R.color.pdlg_color_white;
        alertDialog.addButton("Si, registrar",
                color_white,
                R.color.pdlg_color_green,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        alertDialog.dismiss();
                        if ( getAdministracion().getPermisoComentarioVenta() == 1 ) {
                            agregarComentariosVenta();
                        } else {
                            if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != null ) {
                                if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != "" ) {
                                    if (almV < 1) {
                                        almacenarVenta();
                                        almV += 1;
                                    }
                                } else {
                                    askFirmaElectronica();
                                }
                            } else {
                                askFirmaElectronica();
                            }
                        }
                    }
                }
        );

        alertDialog.addButton("No, cancelar cobro.",
                color_white,
                R.color.pdlg_color_red,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        // Cancelling here resets the bonus just as the cash-received dialog does;
                        // the rewards and document cancel buttons leave the bonus unchanged.
                        alertDialog.dismiss();
                        pedido.setMontoBonificacion(0);
                        pedido.setPorcentajeBonificacion(0);
                    }
                }
        );

        alertDialog.show();

    }


    protected void procesarPago_Documento() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alert.setTitle("Ingresar Documento");
        alert.setMessage("Cobrar con documento: " + permisos.getMonedaSimbolo() +
                Converter.doubleToStringFormatMexico(paymentCardDto.getTotal()) + "\n\nIndique el Número/Identificador del Documento (Cheque/Vale): ");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        input.setText("");
        alert.setView(input);
        alert.setIcon(R.drawable.boton_cobrar);
        alert.setPositiveButton("Registrar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String docNum = input.getText().toString();
                        GenericValidator val = new GenericValidator();
                        // The document number is stored only when isValidString accepts it.
                        // Otherwise the dialog closes with a toast, and the user has to start the
                        // document payment again.
                        if ( val.isValidString(docNum) ) {
                            dialog.dismiss();
                            pedido.getDatosMetodoPago().setMetodoPagoDocumentoNumero(docNum);
                            if ( getAdministracion().getPermisoComentarioVenta() == 1 ) {
                                agregarComentariosVenta();
                            } else {
                                if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != null ) {
                                    if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != "" ) {
                                        if (almV < 1) {
                                            almacenarVenta();
                                            almV += 1;
                                        }
                                    } else {
                                        askFirmaElectronica();
                                    }
                                } else {
                                    askFirmaElectronica();
                                }
                            }
                        } else {
                            dialog.dismiss();
                            Toast.makeText(PedidoNuevoProActivity.this, "No se específico un " +
                                    "identificador de documento válido!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        alert.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        dialog.dismiss();
                    }
                });
        alert.show();
    }


    /**
     * Asks for a payment commitment date, starting from today, and then continues to comments,
     * signature or storing, in the same order as the other payment methods.
     */
    public void procesarPagoCredito() {
        Toast.makeText(PedidoNuevoProActivity.this, "Indique la fecha compromiso de pago",
                Toast.LENGTH_LONG).show();
        Calendar c = Calendar.getInstance();
        int _mYear = c.get(Calendar.YEAR);
        int _mMonth = c.get(Calendar.MONTH);
        int _mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Asigna valores para las variables del año, mes y día del objeto Calendar del objeto fecha.
                mYear = year;
                // DatePicker months are zero-based (January = 0), so one is added before
                // formatting; picking March 5 gives monthOfYear 2, stored as mMonth 3 and
                // formatted through partDateToString(5, 3, year).
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;
                final Date fechaComp;
                final String fechaString = DateManage.partDateToString(mDay, mMonth, mYear);

                try {
                    // If parsing in the Mexican date format fails, the method shows an error and
                    // returns before anything is stored on the order.
                    fechaComp = DateManage.parseDateMex(fechaString);
                } catch (Exception e) {
                    MessageBox.infoBox(PedidoNuevoProActivity.this, "Error al convertir fecha.",
                            "Ocurrio un error al convertir fecha seleccionada.",
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    return;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date fecha = new Date();
                try {
                    fecha = sdf.parse(fechaString);
                } catch (ParseException e) {
                    LOG.e(getClass().getSimpleName(), "registraVisita",
                            "Error: " + e.getMessage(), PedidoNuevoProActivity.this);
                }
                // Accepts a future date, or today's date compared as "dd/MM/yyyy" text, because
                // new Date() carries the current time and would otherwise be after a same-day
                // fecha parsed at midnight. If the parse above failed, fecha keeps the current
                // instant and fails both tests.
                if (new Date().before(fecha) || sdf.format(new Date()).trim().equals(sdf.format(fecha).trim())) {
                    if (new GenericValidator().isDate(fechaString)) {
                        Log.i(PedidoNuevoProActivity.class.getSimpleName(), "Fecha compromiso " +
                                "elegida: " + fechaString);
                        // The same fechaComp is stored three times: once as a Date and twice as
                        // the web-service string form.
                        pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDateDt(fechaComp);
                        pedido.getDatosMetodoPago().setMetodoPagoCreditoFecha(DateManage.dateToWsString(fechaComp));
                        pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDate(DateManage.dateToWsString(fechaComp));
                        // Marks the sale as credit only after a date has passed both checks; an
                        // earlier or invalid date returns with only a toast and leaves the order
                        // unchanged.
                        pedido.setVenta_credito((short) 1);
                        if ( getAdministracion().getPermisoComentarioVenta() == 1 ) {
                            agregarComentariosVenta();
                        } else {
                            if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != null ) {
                                if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != "" ) {
                                    if (almV < 1) {
                                        almacenarVenta();
                                        almV += 1;
                                    }
                                } else {
                                    askFirmaElectronica();
                                }
                            } else {
                                askFirmaElectronica();
                            }
                        }
                    } else {
                        Toast.makeText(PedidoNuevoProActivity.this, "No se específico una fecha" +
                                " válida!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PedidoNuevoProActivity.this, "La fecha no puede ser anterior a la fecha actual", Toast.LENGTH_LONG).show();
                }
            }
        }, _mYear, _mMonth, _mDay);
        dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dpd.show();
    }


}
