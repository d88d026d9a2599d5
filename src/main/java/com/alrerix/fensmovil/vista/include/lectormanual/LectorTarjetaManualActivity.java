/*
 * Collects card details typed by hand, plus two optional photos (an identification and the card),
 * for a charge whose amount and bank come in the launching Intent. Each photo button starts a
 * camera app with a file path chosen in advance; the result callback decodes that file into a
 * 240x320 preview, writes it beside the original as a "_min" JPEG and deletes the full-size photo.
 * Accept validates the fields and returns the card, CVV, bank, amount and thumbnail paths; Cancel
 * asks first and returns only a "cancel" status. The file-name and path fields are saved and
 * restored across recreation, so a result still finds its file.
 */
package com.alrerix.fensmovil.vista.include.lectormanual;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenrino.p25.data.Card;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.vista.include.MessageBox;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Both exits call setResult with RESULT_OK, so the caller tells accept from cancel by the "status"
 * extra ("done" or "cancel"), not by the result code.
 */
public class LectorTarjetaManualActivity extends Activity {

    //region variables
    private Dialog ultimoDialogoMostrado = null;
    /**
     * Charge amount from the "monto_cobrar" extra; it stays 0.0 when the extra is missing, and any
     * value of 0 or less makes clearForm show a warning.
     */
    private double montoCobrar = 0.0;
    /**
     * Replaced in onCreate by the "nombre_banco" extra, which Intent.getStringExtra returns as
     * null when absent, so the "N/A" default does not survive a missing extra.
     */
    private String nombreBanco = "N/A";
    private Card card = null;

    private Button btnSeleccionarImagenIFE;
    private Button btnSeleccionarImagenTDC;
    private ImageView imgIFE;
    private ImageView imgTDC;

    /**
     * Request codes for startActivityForResult; onActivityResult and registrarFoto use them to
     * tell which of the two photo slots a result belongs to.
     */
    private static int TOMAR_FOTO_IDENTIFICACION = 1;
    private static int TOMAR_FOTO_TDC = 2;

    /**
     * Name and absolute path of each photo slot. tomarFoto sets them to the camera target, and
     * registrarFoto moves them to the thumbnail once it exists or leaves the path null when it
     * does not.
     */
    private String nombreArchivoImagenIdentificacion = null;
    private String nombreArchivoImagenTDC = null;
    private String rutaArchivoImagenIdentificacion = null;
    private String rutaArchivoImagenTDC = null;

    /**
     * Built at field initialisation, before onCreate runs; only its images-folder getter is used,
     * by tomarFoto.
     */
    private Configuration appConfig = new Configuration(this);
    //endregion variables

    //region controles layout
    private TextView txtConnectStatus;
    private TextView lblTotal;
    private EditText txtBanco;
    private TextView btnAceptar;
    private TextView btnCancelar;
    private EditText txtCVV;
    private EditText txtFechaExp_mes;
    private EditText txtFechaExp_anio;
    private EditText txtNombre;
    private EditText txtNoTarjeta;
    //endregion

    //region metodos Main
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lector_tarjeta_manual);

        //region transferencia parametros
        try {
            // The try block only guards the extras; when reading them fails the fields keep their
            // defaults and the form still builds.
            montoCobrar = getIntent().getDoubleExtra("monto_cobrar", 0.0);
            nombreBanco = getIntent().getStringExtra("nombre_banco");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //endregion transferencia parametros

        if (savedInstanceState != null) {
            // Restores the paths set by tomarFoto when the activity is recreated while the camera
            // app is in front, so onActivityResult can still locate the captured file.
            nombreArchivoImagenIdentificacion = savedInstanceState.getString("nombreArchivoImagenIdentificacion");
            nombreArchivoImagenTDC = savedInstanceState.getString("nombreArchivoImagenTDC");
            rutaArchivoImagenIdentificacion = savedInstanceState.getString("rutaArchivoImagenIdentificacion");
            rutaArchivoImagenTDC = savedInstanceState.getString("rutaArchivoImagenTDC");
        }

        // Runs after the restore, and clearForm blanks both previews, so a restored path can be
        // set while its ImageView shows nothing.
        initControls();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Mirrors the four keys read in onCreate; the key strings must match there or the restore
        // yields nulls.
        outState.putString("nombreArchivoImagenIdentificacion", nombreArchivoImagenIdentificacion);
        outState.putString("nombreArchivoImagenTDC", nombreArchivoImagenTDC);
        outState.putString("rutaArchivoImagenIdentificacion", rutaArchivoImagenIdentificacion);
        outState.putString("rutaArchivoImagenTDC", rutaArchivoImagenTDC);
    }

    @Override
    protected void onStop() {
        // Dismisses any open dialog before the activity leaves the screen so no dialog stays
        // attached to its window; onPause does the same earlier in the sequence.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_lector_tarjeta_manual, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for Back, Home and Search skips Activity's default handling of these
        // keys, so Back does not finish the activity here; leaving goes through Cancel or Accept.
        // The two overrides below repeat the same test.
        if (keyCode == KeyEvent.KEYCODE_BACK || KeyEvent.KEYCODE_HOME == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || KeyEvent.KEYCODE_HOME == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) {
            return false;
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || KeyEvent.KEYCODE_HOME == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }
    //endregion metodos Main

    //region metodos inicializacion
    private void initControls() {
        // The accept and cancel controls are plain TextViews and get no listener here; their
        // handlers are the public btnAceptar_Click and btnCancelar_Click, which take a View.
        txtConnectStatus = (TextView) this.findViewById(R.id.txtConnectStatus);
        lblTotal = (TextView) this.findViewById(R.id.lblTotal);
        txtBanco = (EditText) this.findViewById(R.id.txtBanco);
        txtNoTarjeta = (EditText) this.findViewById(R.id.txtNoTarjeta);
        txtFechaExp_mes = (EditText) this.findViewById(R.id.txtFechaExp_mes);
        txtFechaExp_anio = (EditText) this.findViewById(R.id.txtFechaExp_anio);
        txtNombre = (EditText) this.findViewById(R.id.txtNombre);
        txtCVV = (EditText) this.findViewById(R.id.txtCVV);
        btnAceptar = (TextView) this.findViewById(R.id.lblAceptar);
        btnCancelar = (TextView) this.findViewById(R.id.lblCancelar);

        //region desactivar el focus edicion
        txtBanco.setKeyListener(null);
        //endregion desactivar el focus edicion

        //region input override
        txtConnectStatus.setText("DESCONECTADO");
        //endregion input override


        imgIFE = (ImageView) findViewById(R.id.imgIFE);
        imgTDC = (ImageView) findViewById(R.id.imgTDC);

        //region Botones para tomar fotografias
        btnSeleccionarImagenIFE = (Button) findViewById(R.id.btnSeleccionarImagenIFE);
        // Both photo buttons share tomarFoto and differ only in the request code, which later
        // routes the result to the matching preview and path fields.
        btnSeleccionarImagenIFE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tomarFoto(TOMAR_FOTO_IDENTIFICACION);
            }
        });

        btnSeleccionarImagenTDC = (Button) findViewById(R.id.btnSeleccionarImagenTDC);
        btnSeleccionarImagenTDC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tomarFoto(TOMAR_FOTO_TDC);
            }
        });
        //endregion Botones para tomar fotografias

        clearForm();

    }
    //endregion metodos inicializacion

    //region metodos validacion
    public String validaFormPagoTarjeta(
            TextView txtCVV_v,
            TextView txtNombre_v,
            TextView txtNoTarjeta_v,
            TextView txtFechaExpiracionMes_v,
            TextView txtFechaExpiracionAnio_v
    ) {
        // Collects every failing rule rather than stopping at the first, so one dialog lists all
        // problems; an empty string means the form is valid.
        GenericValidator gv = new GenericValidator();
        String errores = "";
        // Each emptiness check uses the trimmed text, so a field holding only spaces counts as
        // empty.
        if (txtCVV_v.getText().toString().trim().length() <= 0)
            errores += "CVV no puede estar vacío. \n";
        if (txtNombre_v.getText().toString().trim().length() <= 0)
            errores += "Nombre de tarjetahabiente no puede estar vacío. \n";
        if (txtNoTarjeta_v.getText().toString().trim().length() <= 0)
            errores += "Número de tarjeta no puede estar vacío. \n";
        if (txtFechaExpiracionMes_v.getText().toString().trim().length() <= 0)
            errores += "Mes de Fecha de expiración no puede estar vacío. Formato MM. \n";
        if (txtFechaExpiracionAnio_v.getText().toString().trim().length() <= 0)
            errores += "Año de Fecha de expiración no puede estar vacío. Formato AA. \n";
        // Runs even when the number is empty, so an empty number can add both the emptiness
        // message and this one.
        if (!gv.isCreditCardNumber(txtNoTarjeta_v.getText().toString().trim()))
            errores += "Número de tarjeta inválido. únicamente VISA o MasterCard. \n";
        //region validacion fecha expiracion
        if (!gv.isCreditCardExpirationDate(txtFechaExpiracionMes_v.getText().toString().trim() + "/" + txtFechaExpiracionAnio_v.getText().toString().trim()))
            errores += "Fecha de expiración inválida. Debe tener el formato MM/AA, donde, M : Mes y A : Año.";
        //endregion validacion fecha expiracion

        return errores;
    }
    //endregion metodos validacion

    //region metodos Controles

    //region btnAceptar onClick
    public void btnAceptar_Click(View vista) {
        // Validation works on the same five fields that the Card is then filled from, trimmed the
        // same way in both places.
        String errores = validaFormPagoTarjeta(
                txtCVV,
                txtNombre,
                txtNoTarjeta,
                txtFechaExp_mes,
                txtFechaExp_anio);
        // Any non-blank error text keeps the activity open and shows the messages instead of
        // returning.
        if (errores.trim().length() <= 0) {
            // This local Card is what goes into the result; the field named card is not assigned
            // here.
            Card card = new Card();
            card.setExpiration_month(txtFechaExp_mes.getText().toString().trim());
            card.setExpiration_year(txtFechaExp_anio.getText().toString().trim());
            card.setNumber(txtNoTarjeta.getText().toString().trim());
            card.setOwner(txtNombre.getText().toString().trim());

            Bundle parametros = new Bundle();
            parametros.putString("status", "done");
            // The Card goes in as a Serializable under its class name as key, while the CVV
            // travels as a separate "cvv" string.
            parametros.putSerializable("com.fenrino.p25.data.Card", card);
            parametros.putString("cvv", txtCVV.getText().toString().trim());
            parametros.putString("banco", txtBanco.getText().toString().trim());
            parametros.putDouble("monto", this.montoCobrar);
            // Either path is null when no photo was taken for that slot, when the camera was
            // cancelled, or when its thumbnail could not be written.
            parametros.putString("imgIFESrc", rutaArchivoImagenIdentificacion);
            parametros.putString("imgTDCSrc", rutaArchivoImagenTDC);

            Intent intent = new Intent();
            intent.putExtras(parametros);
            // finish right after setResult delivers this Intent to the caller's onActivityResult.
            setResult(RESULT_OK, intent);
            finish();
        } else {

            // The reference is kept so onPause, onStop or the next dialog can dismiss it through
            // cerrarUltimoDialogoMostrado.
            ultimoDialogoMostrado = MessageBox.infoBox(
                    LectorTarjetaManualActivity.this,
                    "Datos Tarjeta inválidos",
                    errores,
                    1
            );

            ultimoDialogoMostrado.show();
        }


    }
    //endregion btnAceptar onClick

    //region btnCancelar onClick
    public void btnCancelar_Click(View vista) {
        // The confirmation keeps the user on the form unless the positive button is pressed; only
        // that path sets a result and finishes.
        MessageBox mensajeConfirmar = new MessageBox(LectorTarjetaManualActivity.this);
        mensajeConfirmar.setListenerButtonPositive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the question box before finishing so the dialog is not left attached
                // to a finishing activity.
                cerrarUltimoDialogoMostrado();
                Bundle parametros = new Bundle();
                parametros.putString("status", "cancel");
                Intent intent = new Intent();
                intent.putExtras(parametros);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mensajeConfirmar.setListenerButtonNegative(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrarUltimoDialogoMostrado();
            }
        });

        //region confirmar pregunta
        ultimoDialogoMostrado = mensajeConfirmar.questionBox(
                "Salir",
                "¿Desea cancelar el cobro?",
                2,
                "Si, salir",
                "No"
        );

        // Assigned before show so that both button listeners, which call
        // cerrarUltimoDialogoMostrado, close this very dialog.
        ultimoDialogoMostrado.show();
        //endregion confirmar pregunta
    }
    //endregion btnCancelar onClick

    //region limpiar Formulario
    private void clearForm() {

        // Formatting happens outside the try, so a failure in Converter is not caught by the empty
        // handler below.
        String amountTotal = Converter.doubleToStringFormatMexico(this.montoCobrar);

        try {
            lblTotal.setText("COBRAR: $ " + amountTotal);
            txtBanco.setText(this.nombreBanco);

            // Only warns; the form stays usable and Accept does not recheck the amount, so a zero
            // amount can still be returned.
            if (montoCobrar <= 0) {
                ultimoDialogoMostrado = MessageBox.infoBox(
                        LectorTarjetaManualActivity.this,
                        "Monto incorrecto",
                        "El monto a cobrar no puede ser menor o igual a 0.",
                        1
                );

                ultimoDialogoMostrado.show();
            }

            // Clears every editable field but not the bank, which is read-only and set just above.
            txtCVV.setText("");
            txtFechaExp_mes.setText("");
            txtFechaExp_anio.setText("");
            txtNombre.setText("");
            txtNoTarjeta.setText("");

            // Blanks the previews only; the path fields are left as they are.
            imgIFE.setImageDrawable(null);
            imgTDC.setImageDrawable(null);

        } catch (Exception e) {
        }
    }
    //endregion limpiar Formulario

    //endregion metodos Controles

    //region metodos generales
    private void cerrarUltimoDialogoMostrado() {
        // Only one dialog is tracked, the last assigned; the reference is cleared even when the
        // dialog was already hidden, so a second call does nothing.
        if (ultimoDialogoMostrado != null) {
            if (ultimoDialogoMostrado.isShowing()) {
                ultimoDialogoMostrado.dismiss();
            }
            ultimoDialogoMostrado = null;
        }
    }
    //endregion metodos generales

    //region metodos fotografias
    private void tomarFoto(int TIPO) {

        //region crear directorio
        File imagesFolder = new File(appConfig.getRepositorioApp_imagenes()
                + File.separator);
        // mkdirs creates any missing parent folders; its boolean result is not checked, and a
        // missing folder only shows up later when the thumbnail write fails.
        if (!imagesFolder.exists()) {
            imagesFolder.mkdirs();
        }
        //endregion crear directorio

        String rutaArchivoImagenTemp = appConfig.getRepositorioApp_imagenes()
                + File.separator;

        //region generar nombre archivo
        if (TIPO == LectorTarjetaManualActivity.TOMAR_FOTO_IDENTIFICACION) {
            // The timestamp keeps file names apart between captures, e.g.
            // "img_cobro_identificacion_" + stamp + ".jpg"; the path is stored before the camera
            // starts because the camera app writes to it and onActivityResult reads it back from
            // this field.
            nombreArchivoImagenIdentificacion = "img_cobro_identificacion_" + DateManage.getDateHourString() + ".jpg";
            rutaArchivoImagenIdentificacion = rutaArchivoImagenTemp + nombreArchivoImagenIdentificacion;
        } else if (TIPO == LectorTarjetaManualActivity.TOMAR_FOTO_TDC) {
            nombreArchivoImagenTDC = "img_cobro_tdc_" + DateManage.getDateHourString() + ".jpg";
            rutaArchivoImagenTDC = rutaArchivoImagenTemp + nombreArchivoImagenTDC;
        }
        //endregion generar nombre archivo

        final Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (TIPO == LectorTarjetaManualActivity.TOMAR_FOTO_IDENTIFICACION) {
            Uri uriArchivoImagenIdentificacion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(
                    LectorTarjetaManualActivity.this,
                    "com.alrerix.demo.fensmovil.provider",
                    new File(rutaArchivoImagenIdentificacion))
                    : Uri.fromFile(new File(rutaArchivoImagenIdentificacion));
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriArchivoImagenIdentificacion);
            // These two extras are hints that camera apps may ignore; the photo is taken from
            // EXTRA_OUTPUT, not from the returned Intent.
            imageCaptureIntent.putExtra("android.intent.extra.showActionIcons", false);
            imageCaptureIntent.putExtra("android.intent.extra.screenOrientation", 1);
        } else if (TIPO == LectorTarjetaManualActivity.TOMAR_FOTO_TDC) {
            Uri uriArchivoImagenTDC = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(
                    LectorTarjetaManualActivity.this,
                    "com.alrerix.demo.fensmovil.provider",
                    new File(rutaArchivoImagenTDC)
            )
                    : Uri.fromFile(new File(rutaArchivoImagenTDC));
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriArchivoImagenTDC);
            imageCaptureIntent.putExtra("android.intent.extra.showActionIcons", false);
            imageCaptureIntent.putExtra("android.intent.extra.screenOrientation", 1);
        }

        Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        // TIPO doubles as the request code, which is how onActivityResult knows which slot to
        // fill.
        startActivityForResult(imageCaptureIntent, TIPO);

    }

    private void registrarFoto(int TIPO, String rutaArchivoImagen, Bitmap imagenTransformada) {

        // Asks the runtime to free memory before the JPEG is encoded; the JVM may ignore both
        // requests.
        System.gc();
        Runtime.getRuntime().gc();

        // The slot's path is nulled first, so it becomes non-null again only if the thumbnail file
        // below exists.
        if (TIPO == LectorTarjetaManualActivity.TOMAR_FOTO_IDENTIFICACION) {
            rutaArchivoImagenIdentificacion = null;
        } else if (TIPO == LectorTarjetaManualActivity.TOMAR_FOTO_TDC) {
            rutaArchivoImagenTDC = null;
        }
        try {
            //region mover imagen
            File sourceFile = new File(rutaArchivoImagen);
            // Builds the thumbnail name beside the original, e.g. ".../img_cobro_tdc_S.jpg"
            // becomes ".../img_cobro_tdc_S_min.jpg"; String.replace changes every ".jpg" in the
            // name, and the generated names hold just one.
            File sourceThumbFile = new File(sourceFile.getParent() + "/" + sourceFile.getName().replace(".jpg", "_min.jpg"));
            File targetFile = sourceThumbFile;
            Log.d("Camara", "Imagen Original Path:" + sourceFile.getPath() + " , Absolute Path: " + sourceFile.getAbsolutePath());
            try {
                // Creating the stream creates or truncates the thumbnail file, so the delete calls
                // below are what remove a partial file after a failed write.
                FileOutputStream fOut = new FileOutputStream(targetFile);
                // Quality 90 on a 0-100 scale. The stream is not closed here; a null bitmap throws
                // and is caught, and a failed write removes the target file.
                if (!imagenTransformada.compress(Bitmap.CompressFormat.JPEG, 90, fOut)) {// (jpg:0-100)
                    targetFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                targetFile.delete();
            }
            //region eliminar archivos
            if (TIPO == LectorTarjetaManualActivity.TOMAR_FOTO_IDENTIFICACION) {
                // Existence is the success test: a null bitmap or failed compress has already
                // deleted the target, leaving the path null and the name unchanged.
                if (targetFile.exists()) {
                    rutaArchivoImagenIdentificacion = targetFile.getAbsolutePath();
                    nombreArchivoImagenIdentificacion = targetFile.getName();
                }
            } else if (TIPO == LectorTarjetaManualActivity.TOMAR_FOTO_TDC) {
                if (targetFile.exists()) {
                    rutaArchivoImagenTDC = targetFile.getAbsolutePath();
                    nombreArchivoImagenTDC = targetFile.getName();
                }
            }

            // Repeats delete until the full-size original is gone, so only the 240x320 thumbnail
            // is kept on disk.
            while (sourceFile.exists()) {
                sourceFile.delete();
            }
            //endregion eliminar archivos
            //endregion mover imagen

        } catch (Exception e) {
            // Clears both previews and both names whichever slot failed; the path fields keep
            // whatever value the try block last gave them.
            imgIFE.setImageDrawable(null);
            imgTDC.setImageDrawable(null);
            nombreArchivoImagenIdentificacion = null;
            nombreArchivoImagenTDC = null;
            Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //region imagen IFE TDC
        if (requestCode == LectorTarjetaManualActivity.TOMAR_FOTO_IDENTIFICACION
                || requestCode == LectorTarjetaManualActivity.TOMAR_FOTO_TDC) {
            // A cancelled or failed capture empties only that slot; the other photo and its path
            // stay as they were.
            if (resultCode != RESULT_OK) {
                if (requestCode == LectorTarjetaManualActivity.TOMAR_FOTO_IDENTIFICACION) {
                    rutaArchivoImagenIdentificacion = null;
                    imgIFE.setImageDrawable(null);
                } else {
                    rutaArchivoImagenTDC = null;
                    imgTDC.setImageDrawable(null);
                }
                return;
            }
            // Picks the path chosen in tomarFoto for this request code. These fields are kept in
            // the saved instance state so they survive a recreation while the camera is open.
            String rutaImagen = requestCode == LectorTarjetaManualActivity.TOMAR_FOTO_IDENTIFICACION
                    ? rutaArchivoImagenIdentificacion
                    : rutaArchivoImagenTDC;
            // Reads the path stored by tomarFoto or restored in onCreate, not anything from the
            // data Intent.
            Log.d("rutaImagen Registrada", rutaImagen);
            Log.d(this.getClass().getSimpleName(), requestCode == LectorTarjetaManualActivity.TOMAR_FOTO_IDENTIFICACION
                    ? nombreArchivoImagenIdentificacion
                    : nombreArchivoImagenTDC);

            // The ImageView shows the decoded bitmap before registrarFoto writes it to disk, so a
            // preview can appear even when the thumbnail write later fails.
            Bitmap imagenTransformada = transformImage(rutaImagen, 240, 320);

            if (requestCode == LectorTarjetaManualActivity.TOMAR_FOTO_IDENTIFICACION) {
                imgIFE.setImageBitmap(imagenTransformada);
            }
            if (requestCode == LectorTarjetaManualActivity.TOMAR_FOTO_TDC) {
                imgTDC.setImageBitmap(imagenTransformada);
            }

            // The same bitmap is both shown and saved, so the stored thumbnail matches the
            // preview.
            registrarFoto(requestCode, rutaImagen, imagenTransformada);
        }
        //endregion imagen IFE TDC
    }

    /**
     * The first decode reads only the dimensions, the second decodes at a reduced sample size to
     * limit memory, and the result is then resized to exactly 240x320.
     */
    private Bitmap transformImage(String rutaImagen, int width, int height) {
        Bitmap bmp = null;
        try {
            // Load up the image's dimensions not the image itself
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(rutaImagen, bitmapOptions);
            // Integer ratio of source to target on each side, taking the smaller so the decoded
            // image stays at least as large as the target on one side; e.g. 3264x2448 gives
            // min(13, 7) = 7. A source smaller than the target yields 0.
            int sampleSize = Math.min(bitmapOptions.outWidth / width, bitmapOptions.outHeight / height);

            // Decode it for real
            bitmapOptions.inJustDecodeBounds = false;
            // The decoder treats values of 1 or less as 1 and rounds others down to a power of
            // two, so 7 becomes 4 and 3264x2448 decodes to 816x612.
            bitmapOptions.inSampleSize = sampleSize;
            // Ignored by the platform from Lollipop on.
            bitmapOptions.inPurgeable = true;
            bmp = BitmapFactory.decodeFile(rutaImagen, bitmapOptions);

            // Uses the fixed 240 and 320 literals rather than the width and height parameters, and
            // stretches the image to that size whatever its aspect ratio.
            return Bitmap.createScaledBitmap(bmp, 240, 320, true);

        } catch (Exception e) {
            e.printStackTrace();
            // Returns the unscaled bitmap if decoding worked but scaling threw, or null if
            // decoding returned null, since createScaledBitmap then throws on the null source.
            return bmp;
        }
    }
    //endregion metodos fotografias
}
