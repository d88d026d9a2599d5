/*
 * Collects credit card details for a purchase of credits and returns them to the calling activity
 * as a result. onCreate reads the amount, bank name and credit count from the launching intent.
 * initControls then binds the views, and clearForm shows the total, fills in the bank and blanks
 * the card fields. Accepting asks for confirmation and validates the fields; if there are no
 * errors it finishes with a bundle carrying status "done", while cancelling finishes with status
 * "cancel". ultimoDialogoMostrado holds the one tracked MessageBox dialog, which
 * cerrarUltimoDialogoMostrado closes on pause and stop.
 */
package com.alrerix.fensmovil.vista.utilidades.consumodatos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrino.p25.data.Card;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.vista.include.MessageBox;

public class DatosTarjetaCreditoActivity extends Activity {

    // UI Controls
    private TextView lblTotal;
    private TextView btnAceptar;
    private TextView btnCancelar;

    /**
     * Last MessageBox dialog opened here; kept so onPause and onStop can dismiss it, and set back
     * to null once closed.
     */
    private Dialog ultimoDialogoMostrado = null;
    /**
     * Stays 0.0 when the intent has no "monto_cobrar" extra, which makes clearForm show the
     * incorrect-amount warning.
     */
    private double montoCobrar = 0.0;
    private String nombreBanco = "N/A";
    private int numeroCreditos = 0;
    private Card card = null;
    private EditText txtBanco;
    private EditText txtNoTarjeta;
    private EditText txtFechaExp_mes;
    private EditText txtFechaExp_anio;
    private EditText txtNombre;
    private EditText txtCVV;

    /**
     * Built during field initialization, so it exists before onCreate runs.
     */
    private Configuration appConfig = new Configuration(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_datos_tarjeta_credito);

        // Get argumentos
        try {
            // Missing number extras fall back to 0.0 and 0; the catch only logs, so the field
            // defaults stay in place.
            this.montoCobrar = this.getIntent().getDoubleExtra("monto_cobrar", 0.0);
            this.nombreBanco = this.getIntent().getStringExtra("nombre_banco");
            this.numeroCreditos = this.getIntent().getIntExtra("numero_creditos", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Must come after setContentView, so the views exist, and after the extras are read,
        // because clearForm writes montoCobrar and nombreBanco into the form.
        initControls();
    }

    @Override
    protected void onStop() {
        // onPause makes the same call; because the field is nulled after closing, the second call
        // does nothing.
        cerrarUltimoDialogoMostrado();
        super.onStop();
    }

    @Override
    protected void onPause() {
        cerrarUltimoDialogoMostrado();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, Home and Search are returned unhandled without reaching the default Activity
        // handling, so Back does not close this screen; onKeyMultiple and onKeyUp apply the same
        // filter, leaving Accept and Cancel as the ways out.
        if (keyCode == KeyEvent.KEYCODE_BACK || KeyEvent.KEYCODE_HOME == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) {
            return false;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || KeyEvent.KEYCODE_HOME == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) {
            return false;
        } else return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || KeyEvent.KEYCODE_HOME == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) {
            return false;
        } else return super.onKeyUp(keyCode, event);
    }

    private void initControls() {
        this.lblTotal = (TextView) this.findViewById(R.id.lblTotal);

        this.txtBanco = (EditText) this.findViewById(R.id.txtBanco);
        this.txtNoTarjeta = (EditText) this.findViewById(R.id.txtNoTarjeta);
        this.txtFechaExp_mes = (EditText) this.findViewById(R.id.txtFechaExp_mes);
        this.txtFechaExp_anio = (EditText) this.findViewById(R.id.txtFechaExp_anio);
        this.txtNombre = (EditText) this.findViewById(R.id.txtNombre);
        this.txtCVV = (EditText) this.findViewById(R.id.txtCVV);

        this.btnAceptar = (TextView) this.findViewById(R.id.lblAceptar);
        this.btnCancelar = (TextView) this.findViewById(R.id.lblCancelar);

        // Runs last because it writes into every field bound above.
        this.clearForm();
    }

    /**
     * Runs every check in turn and appends one line per failure, so the result is "" only when all
     * checks pass; callers treat an empty trimmed result as valid. An empty card number gives two
     * lines, the empty-field message and the invalid-number message, because both checks always
     * run.
     */
    public String validaFormPagoTarjeta(TextView txtCVV, TextView txtNombre, TextView txtNoTarjeta, TextView txtFechaExpiracionMes, TextView txtFechaExpiracionAnio, TextView txtBanco) {

        GenericValidator validator = new GenericValidator();
        String message = "";

        int len = txtCVV.getText().toString().trim().length();
        if (len <= 0)
            message += "CVV no puede estar vacío. \n";
        if (txtBanco.getText().toString().trim().length() <= 0)
            message += "Banco no puede estar vacío. \n";
        if (txtNombre.getText().toString().trim().length() <= 0)
            message += "Nombre de tarjetahabiente no puede estar vacío. \n";

        if (txtNoTarjeta.getText().toString().trim().length() <= 0)
            message += "Número de tarjeta no puede estar vacío. \n";

        if (txtFechaExpiracionMes.getText().toString().trim().length() <= 0)
            message += "Mes de Fecha de expiración no puede estar vacío. Formato MM. \n";
        if (txtFechaExpiracionAnio.getText().toString().trim().length() <= 0)
            message += "Año de Fecha de expiración no puede estar vacío. Formato AA. \n";

        if (!validator.isCreditCardNumber(txtNoTarjeta.getText().toString().trim()))
            message += "Número de tarjeta inválido. únicamente VISA o MasterCard. \n";

        // Month and year are joined with a slash, e.g. "03" and "27" become "03/27", which is the
        // MM/AA form the validator checks.
        String fechaStr = txtFechaExpiracionMes.getText().toString().trim() + "/" + txtFechaExpiracionAnio.getText().toString().trim();
        if (!validator.isCreditCardExpirationDate(fechaStr))
            message += "Fecha de expiración inválida. Debe tener el formato MM/AA, donde, M : Mes y A : Año.";

        return message;
    }

    /**
     * The amount is concatenated as a raw double, so 150.0 appears as "150.0 MXN", unlike the
     * formatted total label.
     */
    public void btnAceptar_Click(View view) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DatosTarjetaCreditoActivity.this);
        alertDialogBuilder.setTitle("Compra de créditos");

        alertDialogBuilder.setMessage("Desea realizar la compra de " + this.numeroCreditos + " créditos por " + this.montoCobrar + " MXN");
        alertDialogBuilder.setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The confirmation closes before validation, so any error box appears on
                        // its own.
                        dialog.dismiss();

                        // Validar datos y devolver la tarjeta como resultado
                        String errores = validaFormPagoTarjeta(txtCVV, txtNombre, txtNoTarjeta, txtFechaExp_mes, txtFechaExp_anio, txtBanco);
                        if (errores.trim().length() <= 0) {

                            // Card takes only month, year, number and owner; the CVV and bank go
                            // as separate "cvv" and "banco" extras, and the Card is stored under
                            // its class name as the key.
                            Card card = new Card();
                            card.setExpiration_month(txtFechaExp_mes.getText().toString().trim());
                            card.setExpiration_year(txtFechaExp_anio.getText().toString().trim());
                            card.setNumber(txtNoTarjeta.getText().toString().trim());
                            card.setOwner(txtNombre.getText().toString().trim());

                            Bundle bundle = new Bundle();
                            bundle.putString("status", "done");
                            bundle.putSerializable(Card.class.getName(), card);
                            bundle.putString("cvv", txtCVV.getText().toString().trim());
                            bundle.putString("banco", txtBanco.getText().toString().trim());
                            bundle.putDouble("monto", montoCobrar);
                            Intent mIntent = new Intent();
                            mIntent.putExtras(bundle);

                            setResult(RESULT_OK, mIntent);
                            finish();
                        } else {

                            // On failure the activity stays open with the error list shown as the
                            // tracked dialog, so the user can correct the fields and accept again.
                            ultimoDialogoMostrado = MessageBox.infoBox(DatosTarjetaCreditoActivity.this, "Datos Tarjeta inválidos", errores, 1);
                            ultimoDialogoMostrado.show();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Only the "Si, salir" answer ends the activity; "No" closes the question box and leaves the
     * form unchanged.
     */
    public void btnCancelar_Click(View view) {

        MessageBox builder = new MessageBox(DatosTarjetaCreditoActivity.this);
        builder.setListenerButtonPositive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cerrarUltimoDialogoMostrado();

                Bundle bundle = new Bundle();
                bundle.putString("status", "cancel");
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);

                // Cancellation also reports RESULT_OK, so callers must read "status" to tell
                // "cancel" from "done".
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
        builder.setListenerButtonNegative(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrarUltimoDialogoMostrado();
            }
        });

        ultimoDialogoMostrado = builder.questionBox("Salir",
                "¿Desea cancelar el cobro?",
                2, "Si, salir", "No");
        ultimoDialogoMostrado.show();
    }

    private void clearForm() {

        // Controles de Tarjeta de crédito
        String montoCobrarFormateado = Converter.doubleToStringFormatMexico(this.montoCobrar);
        String msgCobrarTotal = null;
        // Any exception here, such as one from loading the permissions, is swallowed, and every
        // step after the failing line is skipped, including the field resets.
        try {
            PermisoAplicacionMovilBO bo = new PermisoAplicacionMovilBO(this);
            msgCobrarTotal = "COBRAR: " + bo.getPermisosAplicacion().getMonedaSimbolo() + montoCobrarFormateado;
            this.lblTotal.setText(msgCobrarTotal);
            this.txtBanco.setText(this.nombreBanco);

            // A zero or negative amount, including the 0.0 default, only raises a warning; the
            // form still loads and nothing here disables Accept.
            if (this.montoCobrar <= 0) {
                ultimoDialogoMostrado = MessageBox.infoBox(this, "Monto incorrecto", "El monto a cobrar no puede ser menor o igual a 0.", 1);
                ultimoDialogoMostrado.show();
            }

            this.txtCVV.setText("");
            this.txtFechaExp_mes.setText("");
            this.txtFechaExp_anio.setText("");
            this.txtNombre.setText("");
            this.txtNoTarjeta.setText("");
        } catch (Exception ex) {
        }
    }

    private void cerrarUltimoDialogoMostrado() {

        // The null check makes repeated calls do nothing, and isShowing avoids dismissing a dialog
        // the user already closed.
        if (this.ultimoDialogoMostrado != null) {
            if (this.ultimoDialogoMostrado.isShowing())
                this.ultimoDialogoMostrado.dismiss();
            this.ultimoDialogoMostrado = null;
        }
    }
}
