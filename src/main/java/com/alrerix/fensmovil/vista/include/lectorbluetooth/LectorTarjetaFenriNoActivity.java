/*
 * Drives a card swipe on the Bluetooth device held by the application session and returns the card
 * data to the caller. onCreate reads the amount and bank, checks that a device exists and that the
 * amount is positive, and only then may start reading. iniciarLectura connects, registers this
 * activity as the CardListener and starts scanning. newCardDetected fills the form on the UI
 * thread, and Aceptar validates it before returning. Every dialog goes through mostrarDialogo or
 * is stored in ultimoDialogoMostrado, so at most one is tracked and each new one closes the
 * previous one.
 */
package com.alrerix.fensmovil.vista.include.lectorbluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrino.p25.data.Card;
import com.fenrino.p25.data.Device;
import com.fenrino.p25.event.CardListener;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.vista.include.MessageBox;

/**
 * Reads a card with the reader of the P25 Bluetooth printer configured in the session.
 * Extras: "nombre_banco", "monto_cobrar", "iniciar_lectura_inmediata". The result carries the same
 * keys as the other readers: "status" (done / cancel), the Card under its class name, "cvv", "banco"
 * and "monto".
 */
public class LectorTarjetaFenriNoActivity extends Activity implements CardListener {

    /**
     * Only the most recent dialog is tracked, so it can be closed from onPause, callbacks and
     * button handlers.
     */
    private Dialog ultimoDialogoMostrado = null;
    private double montoCobrar = 0;
    private String nombreBanco = "N/A";
    private boolean iniciarLecturaInmediata = false;
    /**
     * Stays null until a complete card is read. An incomplete read later does not clear an earlier
     * good card.
     */
    private Card card = null;
    private Device deviceP25 = null;

    private TextView txtConnectStatus, lblTotal;
    private EditText txtBanco, txtNoTarjeta, txtFechaExp, txtNombre, txtCVV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lector_tarjeta_fenri_no);

        // A missing amount reads as 0, which leads to the "Monto incorrecto" dialog below.
        montoCobrar = getIntent().getDoubleExtra("monto_cobrar", 0);
        nombreBanco = getIntent().getStringExtra("nombre_banco");
        iniciarLecturaInmediata = getIntent().getBooleanExtra("iniciar_lectura_inmediata", false);

        txtConnectStatus = (TextView) findViewById(R.id.txtConnectStatus);
        lblTotal = (TextView) findViewById(R.id.lblTotal);
        txtBanco = (EditText) findViewById(R.id.txtBanco);
        txtNoTarjeta = (EditText) findViewById(R.id.txtNoTarjeta);
        txtFechaExp = (EditText) findViewById(R.id.txtFechaExp);
        txtNombre = (EditText) findViewById(R.id.txtNombre);
        txtCVV = (EditText) findViewById(R.id.txtCVV);

        // Number and expiry only come from the reader.
        txtBanco.setKeyListener(null);
        txtNoTarjeta.setKeyListener(null);
        txtFechaExp.setKeyListener(null);

        lblTotal.setText("COBRAR: $ " + Converter.doubleToStringFormatMexico(montoCobrar));
        txtBanco.setText(nombreBanco);

        // The application object is cast to DatosSesion, so the device configured elsewhere in the
        // session is reused here.
        deviceP25 = ((DatosSesion) getApplicationContext()).getDeviceP25();
        // The order matters: a missing device is reported before a bad amount, and reading starts
        // only when both checks pass and the flag is true. Without the flag, onCreate does not
        // start reading.
        if (deviceP25 == null) {
            txtConnectStatus.setText("DESCONECTADO");
            mostrarDialogo("Lector no configurado", "No hay impresora P25 configurada. Configure la impresora en Ajustes.");
        } else if (montoCobrar <= 0) {
            txtConnectStatus.setText("DESCONECTADO");
            mostrarDialogo("Monto incorrecto", "El monto a cobrar no puede ser menor o igual a 0.");
        } else if (iniciarLecturaInmediata) {
            iniciarLectura();
        }
    }

    /** Connects to the P25 when needed and waits for a card. */
    private void iniciarLectura() {
        // connect is called only when no connection is already active, thanks to the
        // short-circuit.
        if (!deviceP25.isConectionActive() && !deviceP25.connect()) {
            txtConnectStatus.setText("DESCONECTADO");
            mostrarDialogo("Sin conexión", "No se pudo conectar con el lector " + deviceP25.getMac() + ". Verifique que esté encendido.");
            return;
        }
        txtConnectStatus.setText("CONECTADO");
        // The listener is registered before scanning starts, so the first card read reaches
        // newCardDetected.
        deviceP25.setCardListener(this);
        deviceP25.startScanCard();
        mostrarDialogo("Lector listo", "Deslice la tarjeta, por favor.");
    }

    private void detenerLectura() {
        if (deviceP25 != null) {
            deviceP25.stopScanCard();
            deviceP25.setCardListener(null);
        }
    }

    @Override
    public void newCardDetected(final Card cardLeida) {
        // The card callback may arrive off the UI thread, so the view updates and dialogs are
        // posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the "Lector listo" prompt before showing either the data or an error.
                cerrarUltimoDialogoMostrado();
                if (cardLeida == null || cardLeida.getNumber() == null
                        || cardLeida.getExpiration_month() == null || cardLeida.getExpiration_year() == null) {
                    mostrarDialogo("Error al procesar", "No se pudo obtener los datos completos de la tarjeta, intente de nuevo. ");
                    return;
                }
                card = cardLeida;
                txtNoTarjeta.setText(card.getNumber());
                // The owner field stays editable. btnAceptar_Click copies whatever the user leaves
                // there back into the card.
                txtNombre.setText(card.getOwner());
                txtFechaExp.setText(card.getExpiration_month() + "/" + card.getExpiration_year());
            }
        });
    }

    public void btnAceptar_Click(View v) {
        // The card check comes first, because validation only inspects the text fields and would
        // otherwise accept typed-in data.
        if (card == null) {
            mostrarDialogo("Datos Tarjeta vacíos", "No se ha deslizado ninguna tarjeta aún.");
            return;
        }
        String errores = validaFormPagoTarjeta();
        if (errores.trim().length() > 0) {
            mostrarDialogo("Datos Tarjeta inválidos", errores);
            return;
        }
        card.setOwner(txtNombre.getText().toString());
        // Scanning stops and the listener is detached before returning, so no later swipe reaches
        // a finishing activity.
        detenerLectura();

        Bundle b = new Bundle();
        b.putString("status", "done");
        // The Card is stored under its class's canonical name as the key.
        b.putSerializable(Card.class.getCanonicalName(), card);
        b.putString("cvv", txtCVV.getText().toString().trim());
        b.putString("banco", txtBanco.getText().toString().trim());
        b.putDouble("monto", montoCobrar);
        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void btnCancelar_Click(View v) {
        // A confirmation dialog; only its positive button leaves the screen.
        MessageBox msgBox = new MessageBox(this);
        msgBox.setListenerButtonPositive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrarUltimoDialogoMostrado();
                detenerLectura();
                Bundle b = new Bundle();
                b.putString("status", "cancel");
                Intent intent = new Intent();
                intent.putExtras(b);
                // Cancel also returns RESULT_OK, so callers must tell outcomes apart by the
                // "status" extra.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        msgBox.setListenerButtonNegative(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrarUltimoDialogoMostrado();
            }
        });
        cerrarUltimoDialogoMostrado();
        // Type 2 selects the question icon.
        ultimoDialogoMostrado = msgBox.questionBox("Salir", "¿Desea cancelar el cobro?", 2, "Si, salir", "No");
        ultimoDialogoMostrado.show();
    }

    /**
     * Returns the concatenated messages, or an empty string when every check passes. For example,
     * an empty CVV and an empty name give two lines. The number and expiry are checked on the text
     * that newCardDetected wrote.
     */
    private String validaFormPagoTarjeta() {
        GenericValidator gv = new GenericValidator();
        String errores = "";
        if (txtCVV.getText().toString().trim().length() <= 0)
            errores += "CVV no puede estar vacío. \n";
        if (txtNombre.getText().toString().trim().length() <= 0)
            errores += "Nombre de tarjetahabiente no puede estar vacío. \n";
        if (!gv.isCreditCardNumber(txtNoTarjeta.getText().toString().trim()))
            errores += "Número de tarjeta inválido. únicamente VISA o MasterCard. \n";
        if (!gv.isCreditCardExpirationDate(txtFechaExp.getText().toString().trim()))
            errores += "Fecha de expiración inválida. Debe tener el formato MM/AA.";
        return errores;
    }

    // Back, home and search do not close the reader: the user leaves through Cancelar or Aceptar.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_HOME == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Closes any open dialog so it does not outlive the activity's window.
        cerrarUltimoDialogoMostrado();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops scanning even when the activity ends without Aceptar or Cancelar.
        detenerLectura();
        super.onDestroy();
    }

    private void mostrarDialogo(String titulo, String mensaje) {
        cerrarUltimoDialogoMostrado();
        ultimoDialogoMostrado = MessageBox.infoBox(this, titulo, mensaje, 1);
        ultimoDialogoMostrado.show();
    }

    /**
     * The reference is cleared even if the dialog was already dismissed, so the next call starts
     * fresh.
     */
    private void cerrarUltimoDialogoMostrado() {
        if (ultimoDialogoMostrado != null) {
            if (ultimoDialogoMostrado.isShowing()) {
                ultimoDialogoMostrado.dismiss();
            }
            ultimoDialogoMostrado = null;
        }
    }
}
