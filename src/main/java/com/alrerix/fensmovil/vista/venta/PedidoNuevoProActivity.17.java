package com.alrerix.fensmovil.vista.venta;

import android.app.DatePickerDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dto.ClienteMovil;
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
import com.alrerix.fensmovil.vista.include.lectorbluetooth.LectorTarjetaFenriNoActivity;
import com.alrerix.fensmovil.vista.include.lectormanual.LectorTarjetaManualActivity;
import com.alrerix.fensmovil.vista.include.lectorqpay.QPayListenerSDK;
import com.alrerix.fensmovil.vista.include.lectortiny.LectorTarjetaUniMagActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import mx.calmeria.qpaysdk.QpayControlador;

/**
 * Permite generar una venta/pedido de productos hacia un cliente.<br/><br/>
 * Implementa {@link com.alrerix.fensmovil.util.tracker.MyTracker.ADLocationListener}.
 */
public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {

    private Venta pedido;
    private int mYear;
    private int mMonth;
    private int mDay;
    private PrettyDialog ultimoDialogoMostrado;
    private ClienteMovil clienteAccion;
    private PaymentCardDto paymentCardDto;
    private int creditoDiasMaximo;
    private int almV;
    private DatosSesion appSesion;
    private PermisoAplicacionMovil permisos;
    private boolean transaccionQPayPendienteConectarLector;
    private QpayControlador qplclController;
    private QPayListenerSDK qplclListener;
    private String[] arregloNombresLector;
    private int qpayTiempoEsperaBuscaBT;
    private BluetoothDevice qpayDispositivoBT;

    private Device device;

    /**
     * Sets the credit payment date for the order and then continues to the comments, signature or
     * save step. There are three branches: statuses 5 and 6 use today, a positive configured
     * default number of days computes the date, and anything else asks the user through a date
     * picker.
     */
    public void procesarPago_Credito() {
        // For orders with status 5 or 6 the commitment date is fixed to the current moment, and no
        // date is requested.
        if (pedido.getIdEstatus() == 5 || pedido.getIdEstatus() == 6) {

            // All three date fields are filled from the same value: the Date object and its two
            // web-service string forms. Keep them in step whenever one of them changes.
            pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDateDt(new Date());
            pedido.getDatosMetodoPago().setMetodoPagoCreditoFecha(DateManage.dateToWsString(new Date()));
            pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDate(DateManage.dateToWsString(new Date()));
            pedido.setVenta_credito((short) 1);

            // A value of 1 for the comment permission sends the flow to agregarComentariosVenta.
            // In that case the signature check and the save are not done here.
            if (getAdministracion().getPermisoComentarioVenta() == 1) {
                agregarComentariosVenta();
            } else if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                if (!"".equals(pedido.getDatosMetodoPago().getNombreImagenFirma())) {
                    // The almV counter stops almacenarVenta from running more than once. After the
                    // first save it is 1, so this branch does nothing on later calls until almV is
                    // reset.
                    if (almV < 1) {
                        almacenarVenta();
                        almV++;
                    }
                } else {
                    // A signature name that is present but empty is handled the same as a null
                    // one, and the signature is requested.
                    askFirmaElectronica();
                }
            } else {
                askFirmaElectronica();
            }

        } else {
            // Only a positive number of default payment days fills the date automatically. A value
            // of zero or less falls through to asking the user for a date.
            if (getAdministracion().getDiasDefaultPago() > 0) {
                // The commitment date is today shifted by the configured days. For example, with
                // 30 days and today on the 1st, the date falls 30 days later.
                final Date defaultCreditDate = DateManage.sumarRestarDiasFecha(new Date(),
                        getAdministracion().getDiasDefaultPago());
                pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDateDt(defaultCreditDate);
                pedido.getDatosMetodoPago().setMetodoPagoCreditoFecha(DateManage.dateToWsString(defaultCreditDate));
                pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDate(DateManage.dateToWsString(defaultCreditDate));
                pedido.setVenta_credito((short) 1);

                if (getAdministracion().getPermisoComentarioVenta() == 1) {
                    agregarComentariosVenta();
                } else if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                    if (!"".equals(pedido.getDatosMetodoPago().getNombreImagenFirma())) {
                        if (almV < 1) {
                            almacenarVenta();
                            almV++;
                        }
                    } else {
                        askFirmaElectronica();
                    }
                } else {
                    askFirmaElectronica();
                }

            } else {
                // No date can be derived here, so the commitment date has to come from the date
                // picker. Nothing is stored unless the user confirms a valid date.
                Toast.makeText(this, "Indique la fecha compromiso de pago", Toast.LENGTH_LONG).show();
                final Calendar cal = Calendar.getInstance();
                final DatePickerDialog dtPickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        // The DatePicker month starts at zero, so one is added before the date
                        // string is built. For example, March arrives as 2 and is stored as 3.
                        mMonth = monthOfYear + 1;
                        mDay = dayOfMonth;
                        final String dateSelected = DateManage.partDateToString(mDay, mMonth, mYear);
                        Date venc = null;
                        try {
                            // If the selected date cannot be parsed, the user sees an error and
                            // the order is left unchanged.
                            venc = DateManage.parseDateMex(dateSelected);
                        } catch (Exception ex) {

                            MessageBox.infoBox(PedidoNuevoProActivity.this, "Error al convertir fecha.", "Ocurrio un error al convertir fecha seleccionada.",
                                    1).show();
                            ex.printStackTrace();

                            return;
                        }
                        // The date is parsed a second time with a day/month/year pattern only for
                        // the past-date check below. The value that gets stored is venc.
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        Date fechaCompromiso = new Date();
                        try {
                            fechaCompromiso = format.parse(dateSelected);
                        } catch (ParseException e) {
                            LOG.e(this.getClass().getSimpleName(), "registraVisita", "Error: " + e.getMessage(), PedidoNuevoProActivity.this);
                        }
                        // The date is accepted if it is later than now, or if it is the same
                        // calendar day. A plain before() test would reject today, because the
                        // parsed date is midnight and that is earlier than the current time.
                        if (new Date().before(fechaCompromiso)
                                || format.format(new Date()).trim().equals(format.format(fechaCompromiso).trim())) {
                            GenericValidator validator = new GenericValidator();
                            if (validator.isDate(dateSelected)) {
                                Log.i(PedidoNuevoProActivity.class.getSimpleName(), "Fecha compromiso elegida: " + dateSelected);
                                // A creditoDiasMaximo of zero or less disables the day limit. When
                                // it is positive, a date more days ahead than the limit is
                                // rejected and nothing is stored. For example, with a limit of 15,
                                // a date 20 days ahead is refused.
                                if (creditoDiasMaximo > 0) {
                                    if (DateManage.diasDiferenciaEntreFechas(new Date(), venc) > creditoDiasMaximo) {
                                        Toast.makeText(PedidoNuevoProActivity.this, "La fecha de crédito al Cliente excede su Limite en numero de dias " +
                                                        "para Crédito. (Días Crédito Máximo: " + creditoDiasMaximo + ")",
                                                Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDateDt(venc);
                                pedido.getDatosMetodoPago().setMetodoPagoCreditoFecha(DateManage.dateToWsString(venc));
                                pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDate(DateManage.dateToWsString(venc));
                                pedido.setVenta_credito((short) 1);

                                if (getAdministracion().getPermisoComentarioVenta() == 1) {
                                    agregarComentariosVenta();
                                } else if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                                    if (!"".equals(pedido.getDatosMetodoPago().getNombreImagenFirma())) {
                                        if (almV < 1) {
                                            almacenarVenta();
                                            almV++;
                                        }
                                    } else {
                                        askFirmaElectronica();
                                    }
                                } else {
                                    askFirmaElectronica();
                                }


                            } else {
                                Toast.makeText(PedidoNuevoProActivity.this, "No se específico una fecha válida!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(PedidoNuevoProActivity.this, "La fecha no puede ser anterior a la fecha actual", Toast.LENGTH_LONG).show();
                        }
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                // Cancelling the picker only closes it. The credit fields and venta_credito are
                // left as they were.
                dtPickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dtPickerDialog.show();
            }
        }
    }

    /**
     * Applies part of the client's credit balance from bonuses as the payment. It needs a loaded
     * client and a positive balance, and it takes that amount away from the locally stored
     * balance.
     */
    protected void procesarPago_Bonificacion() {
        if (clienteAccion == null) {
            MessageBox.infoBox(this, "Sin datos del cliente", "No se pudo recuperar el saldo a favor del cliente por bonificaciones.",
                    1).show();
            return;
        }
        double saldoClienteBonifica = clienteAccion.getSaldoCliente();
        // A zero or negative balance stops the flow before any dialog is shown.
        if (saldoClienteBonifica <= 0) {
            MessageBox.infoBox(this, "Sin saldo a favor", "El cliente no tiene saldo a favor por bonificaciones, intente con otro Método de pago.",
                    1).show();
            return;
        }

        // Se pide confirmación del monto a usar del saldo a favor del cliente.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alert.setTitle("Bonificación a utilizar");
        alert.setMessage("El cliente tiene un saldo a favor de: " + permisos.getMonedaSimbolo()
                + Converter.doubleToStringFormatMexico(saldoClienteBonifica) + "\n\n¿Está seguro de utilizar la cantidad descrita abajo, de dicho saldo?");

        new BigDecimal("" + saldoClienteBonifica).toString();


        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The key listener is removed, so the field shows the current initial payment and cannot
        // be typed into.
        input.setKeyListener(null);
        input.setText(new BigDecimal(pedido.getAbonoInicial() + "").toString());

        alert.setView(input);
        alert.setIcon(R.drawable.boton_cobrar);

        alert.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                GenericValidator validator = new GenericValidator();
                // The text must pass the decimal check before it is parsed, so parseDouble does
                // not receive text the check rejects.
                if (validator.isDecimal(value, 0, 16)) {
                    dialog.dismiss();
                    double amountToUse = Double.parseDouble(value);
                    if (amountToUse < 0) {
                        ultimoDialogoMostrado = new PrettyDialog(PedidoNuevoProActivity.this);
                        ultimoDialogoMostrado.setTitle("Valor negativo inválido")
                                .setMessage("La cantidad a aplicar no puede ser negativa")
                                .setIcon(R.drawable.pdlg_icon_info,
                                        R.color.pdlg_color_yellow,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                ultimoDialogoMostrado.dismiss();
                                            }
                                        })
                                .addButton("Aceptar",
                                        R.color.pdlg_color_white,
                                        R.color.pdlg_color_gray,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                ultimoDialogoMostrado.dismiss();
                                            }
                                        })
                                .show();
                        return;
                    }
                    // The amount must satisfy three conditions in order: it is not negative, it is
                    // not more than the balance, and it is not more than the order total. The
                    // first one that fails shows its dialog and returns with nothing changed.
                    if (amountToUse > saldoClienteBonifica) {
                        ultimoDialogoMostrado = new PrettyDialog(PedidoNuevoProActivity.this);
                        ultimoDialogoMostrado.setTitle("Saldo a Favor insuficiente")
                                .setMessage("La cantidad a aplicar no puede ser mayor al Saldo a Favor que tiene el cliente actualmente.")
                                .setIcon(R.drawable.pdlg_icon_info,
                                        R.color.pdlg_color_yellow,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                ultimoDialogoMostrado.dismiss();
                                            }
                                        })
                                .addButton("Aceptar",
                                        R.color.pdlg_color_white,
                                        R.color.pdlg_color_gray,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                ultimoDialogoMostrado.dismiss();
                                            }
                                        })
                                .show();
                        return;
                    }
                    if (amountToUse > pedido.getTotal()) {
                        ultimoDialogoMostrado = new PrettyDialog(PedidoNuevoProActivity.this);
                        ultimoDialogoMostrado.setTitle("Pago excedente")
                                .setMessage("La cantidad a usar del saldo de bonificación no puede ser mayor al total de esta venta.")
                                .setIcon(R.drawable.pdlg_icon_info,
                                        R.color.pdlg_color_yellow,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                ultimoDialogoMostrado.dismiss();
                                            }
                                        })
                                .addButton("Aceptar",
                                        R.color.pdlg_color_white,
                                        R.color.pdlg_color_gray,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                ultimoDialogoMostrado.dismiss();
                                            }
                                        })
                                .show();
                        return;
                    }
                    // The same amount is set as the order's initial payment and as the total of
                    // the card payment data.
                    pedido.setAbonoInicial(amountToUse);
                    paymentCardDto.setTotal(amountToUse);

                    // The new balance is saved locally through ClienteMovilBO before the flow
                    // continues. For example, a balance of 500 with 120 used leaves 380.
                    double newSaldo = saldoClienteBonifica - amountToUse;
                    clienteAccion.setSaldoCliente(newSaldo);
                    ClienteMovilBO clienteBO = new ClienteMovilBO(PedidoNuevoProActivity.this);
                    clienteBO.updateOrCreate(clienteAccion);

                    if (getAdministracion().getPermisoComentarioVenta() == 1) {
                        agregarComentariosVenta();
                    } else if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                        if (!"".equals(pedido.getDatosMetodoPago().getNombreImagenFirma())) {
                            if (almV < 1) {
                                almacenarVenta();
                                almV++;
                            }
                        } else {
                            askFirmaElectronica();
                        }
                    } else {
                        askFirmaElectronica();
                    }
                } else {
                    dialog.dismiss();
                    Toast.makeText(PedidoNuevoProActivity.this, "No se específico un valor númerico válido!", Toast.LENGTH_LONG).show();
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

    /**
     * Closes the last PrettyDialog if it is still visible, clears the reference so it is not
     * reused, and always hides the progress message.
     */
    private void cerrarUltimoDialogoMostrado(){
        if(ultimoDialogoMostrado!=null){
            if(ultimoDialogoMostrado.isShowing())
                ultimoDialogoMostrado.dismiss();
            ultimoDialogoMostrado=null;
        }
        hideProgressMsg();
    }

    /**
     * Muestra la actividad {@link com.alrerix.fensmovil.vista.include.CapturarFirmaActivity}.
     */
    private void capturaFirma() {
        Intent captureFirma = new Intent(PedidoNuevoProActivity.this, CapturarFirmaActivity.class);
        captureFirma.putExtra("tipo_recibo", "");
        // Request code 1 identifies the signature capture result. Request codes 2, 3 and 4 are the
        // card readers below, and 5 is passed to the QPay listener.
        startActivityForResult(captureFirma, 1);
    }

    /**
     * Muestra la actividad {@link com.alrerix.fensmovil.vista.include.lectormanual.LectorTarjetaManualActivity}.
     */
    private void lecturaTarjeta_Manual() {
        Intent pus;
        pus = new Intent(this, LectorTarjetaManualActivity.class);
        Bundle b = new Bundle();
        b.putString("nombre_banco", "N/A");
        // The amount to charge comes from paymentCardDto, so that total must be set before any
        // reader is started.
        b.putDouble("monto_cobrar", paymentCardDto.getTotal());
        pus.putExtras(b);
        startActivityForResult(pus, 2);
    }

    /**
     * Muestra la actividad {@link com.alrerix.fensmovil.vista.include.lectortiny.LectorTarjetaUniMagActivity}.
     */
    private void lecturaTarjeta_Tiny() {
        Intent pus = new Intent(PedidoNuevoProActivity.this, LectorTarjetaUniMagActivity.class);
        Bundle b = new Bundle();
        b.putString("nombre_banco", "N/A");
        b.putDouble("monto_cobrar", paymentCardDto.getTotal());
        b.putBoolean("iniciar_lectura_inmediata", true);
        pus.putExtras(b);
        Toast.makeText(this, "ESPERE... Iniciando espacio de trabajo para leer tarjeta.", Toast.LENGTH_LONG).show();
        startActivityForResult(pus, 3);
    }

    /**
     * Muestra la actividad {@link com.alrerix.fensmovil.vista.include.lectorbluetooth.LectorTarjetaFenriNoActivity}.
     */
    private void lecturaTarjeta_ImpresoraBB() {
        Intent pus;
        pus = new Intent(this, LectorTarjetaFenriNoActivity.class);
        Bundle b = new Bundle();
        b.putString("nombre_banco", "N/A");
        b.putDouble("monto_cobrar", paymentCardDto.getTotal());
        b.putBoolean("iniciar_lectura_inmediata", true);
        pus.putExtras(b);
        Toast.makeText(this, "ESPERE... Iniciando espacio de trabajo para leer tarjeta.", Toast.LENGTH_LONG).show();
        startActivityForResult(pus, 4);
    }

    /**
     * Inicia la lectura de tarjeta con el lector QPay de audio.
     */
    private void lecturaTarjeta_QPayAudio() {
        // On first use the controller is created and the call returns. The reader is checked later
        // through the listener, with the pending flag already set.
        if(qplclController==null || qplclListener==null){
            // Only the exact production web-service URL selects the QPay production environment.
            // Any other URL selects the test environment.
            QpayControlador.qpAmbiente ambiente = (appSesion.getUrlWS_SCTPOS().equals(Configuration.URL_WS_PRODUCTIVO))? QpayControlador.qpAmbiente.qpPRODUCCION: QpayControlador.qpAmbiente.qpPRUEBAS;
            qplclListener = new QPayListenerSDK(PedidoNuevoProActivity.this, 5);
            transaccionQPayPendienteConectarLector = true;
            qplclController = QpayControlador.ObtenerInstancia(PedidoNuevoProActivity.this, qplclListener, ambiente, QpayControlador.qpLector.qpAudio);
            return;
        }
        // The flag marks that a transaction is waiting for the reader connection before the
        // connection check starts.
        transaccionQPayPendienteConectarLector = true;
        qplclController.qpVerificaLectorConectado();
    }

    /**
     * Inicia la lectura de tarjeta con el lector QPay por Bluetooth.
     */
    private void lecturaTarjeta_QPayBluetooth() {
        // For Bluetooth the flow has three stages. The controller is created and the paired
        // devices are listed, then a device is chosen, and only after that is the connection
        // verified. Each stage returns so the next one can continue from its callback.
        if(qplclController==null || qplclListener==null){
            QpayControlador.qpAmbiente ambiente = (appSesion.getUrlWS_SCTPOS().equals(Configuration.URL_WS_PRODUCTIVO))? QpayControlador.qpAmbiente.qpPRODUCCION: QpayControlador.qpAmbiente.qpPRUEBAS;
            qplclListener = new QPayListenerSDK(PedidoNuevoProActivity.this, 5);
            transaccionQPayPendienteConectarLector = true;
            qplclController = QpayControlador.ObtenerInstancia(PedidoNuevoProActivity.this, qplclListener, ambiente, QpayControlador.qpLector.qpBluetooth);
            showProgressMsg("Listando dispositivos Bluetooth Asociados");
            qplclController.qpObtenDispositivos(arregloNombresLector, qpayTiempoEsperaBuscaBT);
            return;
        }else if(qpayDispositivoBT==null){
            showProgressMsg("Buscando dispositivos Bluetooth");
            qplclController.qpObtenDispositivos(arregloNombresLector, qpayTiempoEsperaBuscaBT);
            return;
        }

        transaccionQPayPendienteConectarLector = true;
        qplclController.qpVerificaLectorConectado();
    }

    /**
     * Shows the Bluetooth devices found so the user can pick a QPay reader. An empty list ends the
     * flow with a message.
     */
    public void seleccionLectorQPayBluetooth(final List<BluetoothDevice> dispositivosBT){
        if(dispositivosBT.size()<=0) {
            MessageBox.infoBox(this, "No hay dispositivos",
                    "No tiene encendido Bluetooth o no hay dispositivos asociados previamente desde la configuración Android.",
                    1).show();
            return;
        }

        //Lista de los nombres:
        List<String> nombresDispositivos = new ArrayList<>();
        // The names are listed in the same order as the devices, so the adapter position is also
        // the device index.
        for(BluetoothDevice bt : dispositivosBT){
            nombresDispositivos.add(bt.getName());
        }

        ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(
                this, R.layout.lista_dispositivos_bt, R.id.label, nombresDispositivos);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setAdapter(arrAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen device is kept so that later calls to
                        // lecturaTarjeta_QPayBluetooth go directly to the connection check instead
                        // of listing devices again.
                        qpayDispositivoBT = dispositivosBT.get(which);
                        dialog.dismiss();
                        showProgressMsg("Conectando con Lector, asegurese de tener encendido lector y la conexión Bluetooth en el celular.");
                        qplclController.qpConectaDispositivo(qpayDispositivoBT);


                    }
                })
                .setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle("Selecciona el Lector QPay")
                .setCancelable(false);
        builder.show();
    }
}
