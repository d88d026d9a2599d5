/*
 * Drives a card-payment screen: it shows the amount and bank passed in the launching intent,
 * reacts to reader callbacks (the onReceiveMsg methods), parses the swiped track text into a Card,
 * and returns it to the caller. Callbacks never touch views directly; they store text in shared
 * fields (statusText, msrData, popupDialogMsg, strMsrData) and then post a Runnable to the
 * handler, which reads those fields when it runs. Each such field must be set before its Runnable
 * is posted. Most message dialogs go through the single ultimoDialogoMostrado slot, while progress
 * spinners use their own two fields. The result intent always carries RESULT_OK, and its "status"
 * extra tells "done" from "cancel".
 */
package com.alrerix.fensmovil.vista.include.lectortiny;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrino.p25.data.Card;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.include.lectortiny.unimagbd.ProfileDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LectorTarjetaUniMagActivity extends Activity{

    private int percent = 0;
    /**
     * Start of the current connect or autoconfig attempt in epoch milliseconds, set by
     * onReceiveMsgToConnect and the start-autoconfig menu item and turned into an elapsed h:m:s
     * string by getTimeInfo.
     */
    private long beginTime = 0;
    private long beginTimeOfAutoConfig = 0;
    /**
     * Text for the progress and swipe dialogs; doShowTopDlg and mostrarDialogoDeslizarTarjeta read
     * it only when they run, so it must be assigned before they are posted.
     */
    private String popupDialogMsg = null;//For pop up message
    private boolean enableSwipeCard = false;
    private boolean autoconfig_running = false;
    private String strMsrData = null;
    /**
     * Raw copy of the last card bytes; when non-null, doUpdateStatus also toasts it as hex, so
     * callbacks set it to null to show a plain status message.
     */
    private byte[] msrData = null;
    private String statusText = null;

    /**
     * Autoconfig detail text; doUpdateAutoConfigProgressInfo shows a toast only while this is
     * non-null.
     */
    private String strProgressInfo = "";

    //Motor de bd para el perfil
    private boolean isReaderConnected = false;
    private boolean isUseAutoConfigProfileChecked = false;
    private ProfileDatabase profileDatabase = null;


    /**
     * Built when the activity is constructed, so it is bound to that thread's looper and runs
     * posted Runnables there one at a time in the order they were posted.
     */
    private Handler handler = new Handler();
    private boolean isWaitingForCommandResult = false;
    private boolean isConnectWithCommand = true;

    //controles para alojar los datos
    private TextView txtConnectStatus, lblTotal, btnAceptar, btnCancelar;
    private EditText txtBanco, txtNoTarjeta, txtFechaExp, txtNombre, txtCVV;

    //Para dialogo respuesta
    private Dialog ultimoDialogoMostrado = null;
    //Para dialogo de progreso
    private ProgressDialog dialogoProgreso = null,  dialogoProgreso_temp_autconfig = null;

    //Indica si se requiere el uso inmediato de sequedar leyendo en espera de tarjeta
    private boolean iniciarLecturaInmediata = false;

    /**
     * Defaults to 0 when the intent lacks "monto_cobrar", and clearForm warns about any amount of
     * 0 or less.
     */
    private double montoCobrar = 0;
    private String nombreBanco = "N/A";
    /**
     * Set by parseCardData and required to be non-null by btnAceptar_Click before anything is
     * returned.
     */
    private Card card = null;

    private Runnable doConnectUsingProfile = new Runnable() {

        @Override
        public void run() {
        }
    };

    /**
     * Shows whatever statusText holds at run time, so onReceiveMsgAutoConfigProgress fills
     * statusText before posting this.
     */
    private Runnable doUpdateAutoConfigProgress = new Runnable() {

        @Override
        public void run() {
            try {
                Toast.makeText(LectorTarjetaUniMagActivity.this, statusText, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    private Runnable doUpdateAutoConfigProgressInfo = new Runnable() {

        @Override
        public void run() {
            try{
                if((strProgressInfo != null)){
                    Toast.makeText(LectorTarjetaUniMagActivity.this, strProgressInfo, Toast.LENGTH_LONG).show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Replaces the current dialog with an info box showing statusText, then, if msrData is set,
     * also toasts the bytes as hex groups.
     */
    private Runnable doUpdateStatus = new Runnable() {

        @Override
        public void run() {
            try {
                cerrarUltimoDialogoMostrado();
                ultimoDialogoMostrado = MessageBox.infoBox(LectorTarjetaUniMagActivity.this, "Información del Lector", statusText, 0);
                ultimoDialogoMostrado.show();

                if (null != msrData) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("<");

                    for (int i = 0; i < msrData.length; i++) {
                        // Masking with 0xFF turns a signed byte into 0..255, so the byte -1
                        // becomes "ff" rather than a negative value.
                        String strHex = Integer.toHexString((int) msrData[i] & 0x00FF);

                        if (strHex.length() == 1) {
                            strHex = "0" + strHex;
                        }

                        sb.append(strHex);

                        // Adds a space after every fourth byte except the last one: the bytes 0a
                        // ff 01 02 03 give "<0aff0102 03>", and exactly four bytes give no
                        // trailing space.
                        if (((i + 1) % 4) == 0 && (i != msrData.length - 1)) {
                            sb.append(' ');
                        }
                    }
                    sb.append(">");

                    Toast.makeText(LectorTarjetaUniMagActivity.this, sb.toString(), Toast.LENGTH_LONG).show();


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Runnable doShowSwipeTopDlg = new Runnable() {

        @Override
        public void run() {
            mostrarDialogoDeslizarTarjeta();

        }
    };
    private Runnable doHideSwipeTopDlg = new Runnable() {

        @Override
        public void run() {
            cerrarUltimoDialogoMostrado();
        }
    };
    /**
     * Reads popupDialogMsg when it runs, not when it is posted.
     */
    private Runnable doShowTopDlg = new Runnable() {
        public void run() {
            mostrarDialogoProgreso(popupDialogMsg);
        }
    };
    private Runnable doHideTopDlg = new Runnable() {
        public void run() {
            ocultarDialogoProgreso();
        }
    };

    private Runnable doUpdateStatusTextView = new Runnable() {

        @Override
        public void run() {

            if (false == isReaderConnected) {
                txtConnectStatus.setText("DESCONECTADO");

            } else {
                txtConnectStatus.setText("CONECTADO");
            }
        }
    };

    private Runnable doUpdateToastConectado = new Runnable() {

        @Override
        public void run() {

            try {
                if (false != isReaderConnected) {
                    Toast.makeText(LectorTarjetaUniMagActivity.this, "<< Lector CONECTADO >>", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Posted after the two hide Runnables in onReceiveMsgCardData, so the looper's in-order
     * execution closes any swipe or progress dialog before parsing can open an error dialog.
     */
    private Runnable doShowCardDataReaded = new Runnable() {
        @Override
        public void run() {
            parseCardData(strMsrData);
        }
    };





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lector_tarjeta_uni_mag);

        //Obtengo el total a cobrar y el nombre del banco recibidos en la intent.
        try {
            // Extras are read before initControls because clearForm, called from there, displays
            // montoCobrar and nombreBanco.
            montoCobrar = getIntent().getDoubleExtra("monto_cobrar", 0);
            // getStringExtra returns null when the extra is absent, which replaces the "N/A"
            // default.
            nombreBanco = getIntent().getStringExtra("nombre_banco");
            iniciarLecturaInmediata =  getIntent().getBooleanExtra("iniciar_lectura_inmediata", false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        profileDatabase = new ProfileDatabase(this);
        profileDatabase.initializeDB();
        isUseAutoConfigProfileChecked = profileDatabase.getIsUseAutoConfigProfile();
        // A profile that loads from the database turns the autoconfig flag on even when the stored
        // preference was off.
        if(true == profileDatabase.updateProfileFromDB()){
            isUseAutoConfigProfileChecked = true;
        }


        // Views are bound first so that any later callback Runnable touching txtConnectStatus or
        // the form fields finds them set.
        initControls();

        initializeReader();

    }

    @Override
    protected void onStop(){
        // closeDB is also called from onDestroy, so a normal teardown calls it twice.
        profileDatabase.closeDB();
        super.onStop();
    }


    @Override
    protected void onPause(){
        // Hides the progress spinner and closes the current dialog so that neither stays attached
        // once the activity leaves the foreground.
        ocultarDialogoProgreso();
        cerrarUltimoDialogoMostrado();
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        profileDatabase.closeDB();
        super.onDestroy();
    }

    //region Menú
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_lector_tarjeta_uni_mag, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.submnu_start_autoconfig: {

                // The manual autoconfig spinner is kept in its own field, separate from the
                // connect spinner, so the stop item and onReceiveMsgConnected can hide it
                // independently.
                mostrarDialogoProgresoAutoconfigManual("Autoconfigurando...");
                strProgressInfo = null;
                handler.post(doUpdateAutoConfigProgressInfo);
                percent = 0;
                // The boolean result is discarded; the call matters because
                // getAutoConfigProfileFileFromRaw copies the raw XML into app storage as a side
                // effect.
                isFileExist(getAutoConfigProfileFileFromRaw());
                beginTime = getCurrentTime();

                autoconfig_running = true;
                return true;
            }
            case R.id.submnu_stop_autoconfig: {
                // Only acts while autoconfig_running is set, so pressing stop twice does nothing
                // the second time.
                if (false != autoconfig_running) {
                    percent = 0;
                    initializeReader();
                    autoconfig_running = false;
                    ocultarDialogoProgresoAutoconfiguracion();

                }
                return true;
            }
            case R.id.submnu_get_type: {

                cerrarUltimoDialogoMostrado();

                return true;

            }
            case R.id.submnu_get_support: {

                cerrarUltimoDialogoMostrado();
                ultimoDialogoMostrado = MessageBox.infoBox(this,"Estatus de Soporte", "Estatus de soporte de lectores según config. actual:\n", 0);
                ultimoDialogoMostrado.show();

                return true;

            }
            case R.id.mnu_reintentar_lectura: {
                requireCard();
                return true;
            }
            case R.id.mnu_configuraciones: {


                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region Sobreescribir comportamiento de botones de la tableta

    //Desactiva los botones atrás, inicio y búsqueda para no cancelar el dialogo.
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Returning false without calling super keeps the default back handling from finishing the
        // activity, so the user leaves through Cancelar and its confirmation.
        if( KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_HOME == keyCode ||
                KeyEvent.KEYCODE_SEARCH == keyCode ){
            return false;
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public boolean onKeyMultiple( int keyCode, int repeatCount, KeyEvent event )
    {
        if( KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_HOME == keyCode ||
                KeyEvent.KEYCODE_SEARCH == keyCode ){
            return false;
        }
        return super.onKeyMultiple( keyCode, repeatCount, event );
    }

    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event )
    {
        if( KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_HOME == keyCode ||
                KeyEvent.KEYCODE_SEARCH == keyCode ){
            return false;
        }
        return super.onKeyUp( keyCode, event );
    }


    //endregion

    private void initControls() {


        txtConnectStatus = (TextView)findViewById(R.id.txtConnectStatus);
        lblTotal = (TextView)findViewById(R.id.lblTotal);

        //Campos a rellenar
        txtBanco = (EditText)findViewById(R.id.txtBanco);
        txtNoTarjeta  = (EditText)findViewById(R.id.txtNoTarjeta);
        txtFechaExp  = (EditText)findViewById(R.id.txtFechaExp);
        txtNombre  = (EditText)findViewById(R.id.txtNombre);
        txtCVV = (EditText)findViewById(R.id.txtCVV);

        //Botones aceptar y cancelar
        btnAceptar  = (TextView)findViewById(R.id.lblAceptar);
        btnCancelar  = (TextView)findViewById(R.id.lblCancelar);

        //Deshabilitar la edición de algunos campos.
        txtBanco.setKeyListener(null);
        txtNoTarjeta.setKeyListener(null);
        txtFechaExp.setKeyListener(null);

        txtConnectStatus.setText("DESCONECTADO");

        clearForm();
    }



    private void initializeReader() {

        //生成配置文件
        isFileExist(getConfigurationFileFromRaw());

        // When autoconfig is on, the stored profile is reloaded; without one, the user is told to
        // run autoconfiguration first.
        if(isUseAutoConfigProfileChecked){

            if (true == profileDatabase.updateProfileFromDB()) {
                Toast.makeText(this, "Perfil de Auto Configuración ha sido cargado.", Toast.LENGTH_LONG).show();
                handler.post(doConnectUsingProfile);
            } else {
                ultimoDialogoMostrado = MessageBox.infoBox(this, "Lector sin configurar", "No se encontro ningún perfil de lector. Por favor, ejecute Auto Configuración primero.", 1);
                ultimoDialogoMostrado.show();
            }
        }
    }

    //<editor-fold desc="Métodos para cobro tarjeta de crédito">

    public String validaFormPagoTarjeta(TextView txtCVV, TextView txtNombre, TextView txtNoTarjeta, TextView txtFechaExpiracion) {

        // Checks collect messages instead of stopping at the first failure, so an empty string
        // means every check passed, and one field can add two messages, for example when it is
        // both empty and not a valid card number.
        String msjError = "";
        GenericValidator gv = new GenericValidator();

        if (txtCVV.getText().toString().trim().length() <= 0)
            msjError += "CVV no puede estar vacío. \n";
        if (txtNombre.getText().toString().trim().length() <= 0)
            msjError += "Nombre de tarjetahabiente no puede estar vacío. \n";
        if (txtNoTarjeta.getText().toString().trim().length() <= 0)
            msjError += "Número de tarjeta no puede estar vacío. \n";
        if (txtFechaExpiracion.getText().toString().trim().length() <= 0)
            msjError += "Fecha de expiración no puede estar vacío. Formato MM/AA. \n";
        if (!gv.isCreditCardNumber(txtNoTarjeta.getText().toString().trim()))
            msjError += "Número de tarjeta inválido. únicamente VISA o MasterCard. \n";
        if (!gv.isCreditCardExpirationDate(txtFechaExpiracion.getText().toString().trim()))
            msjError += "Fecha de expiración inválida. Debe tener el formato MM/AA, dondé, M : Mes y A : Año.";

        return msjError;
    }

    public void btnAceptar_Click(View v) {

        //Revisar datos introducidos en formulario.
        String errorPagoTc = validaFormPagoTarjeta(txtCVV, txtNombre, txtNoTarjeta, txtFechaExp);

        // Validation runs before the card check, but its messages are shown only once a card
        // exists; otherwise the "no card swiped" box is shown.
        if (card != null) {

            if (errorPagoTc.trim().length() <= 0) {

                //Actualizar datos de tarjeta, ya que no estan completos del todo.
                card.setOwner(txtNombre.getText().toString());

                //Para ir cerrando el proceso, regresar datos en la intent
                Bundle b = new Bundle();

                // Only the owner name is copied back into the Card from the editable form; CVV,
                // bank and amount travel as separate extras, and the Card is keyed by its class's
                // canonical name.
                b.putString("status", "done");//Got : done, error, cancel
                b.putSerializable(Card.class.getCanonicalName(), card);
                b.putString("cvv", txtCVV.getText().toString().trim());
                b.putString("banco", txtBanco.getText().toString().trim());
                b.putDouble("monto", montoCobrar);

                Intent intent = new Intent();
                intent.putExtras(b);
                // Both accept and cancel return RESULT_OK, so the caller must read the "status"
                // extra to know the outcome.
                setResult(RESULT_OK, intent);
                finish();
            }
            else {
                ultimoDialogoMostrado = MessageBox.infoBox(LectorTarjetaUniMagActivity.this, "Datos Tarjeta inválidos", errorPagoTc, 1);
                ultimoDialogoMostrado.show();
            }
        }
        else {
            ultimoDialogoMostrado = MessageBox.infoBox(LectorTarjetaUniMagActivity.this, "Datos Tarjeta vacíos", "No se ha deslizado ninguna tarjeta aún.", 1);
            ultimoDialogoMostrado.show();
        }

    }


    public void btnCancelar_Click(View v) {


        MessageBox msgBox = new MessageBox(this);

        msgBox.setListenerButtonPositive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cerrarUltimoDialogoMostrado();

                Bundle b = new Bundle();

                // The cancel result carries only the status, with no card or amount.
                b.putString("status", "cancel");//Got : done, error, cancel

                Intent intent = new Intent();
                intent.putExtras(b);
                LectorTarjetaUniMagActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        msgBox.setListenerButtonNegative(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrarUltimoDialogoMostrado();
            }
        });

        // The activity finishes only from the positive button; the negative one just closes the
        // question.
        ultimoDialogoMostrado = msgBox.questionBox("Salir", "¿Desea cancelar el cobro?", 2, "Si, salir","No");
        ultimoDialogoMostrado.show();

    }




    private void clearForm() {

        String montoCobrarStr = Converter.doubleToStringFormatMexico(montoCobrar);

        try {
            lblTotal.setText("COBRAR: $ " + montoCobrarStr);
            txtBanco.setText(nombreBanco);
            // An amount of 0 or less, including a missing extra, shows a warning but still clears
            // the fields; exceptions in this block are swallowed silently.
            if(montoCobrar <= 0) {
                ultimoDialogoMostrado = MessageBox.infoBox(LectorTarjetaUniMagActivity.this, "Monto incorrecto", "El monto a cobrar no puede ser menor o igual a 0.", 1);
                ultimoDialogoMostrado.show();
            }

            txtCVV.setText("");
            txtFechaExp.setText("");
            txtNombre.setText("");
            txtNoTarjeta.setText("");

        }
        catch (Exception e) {

        }
    }



    //</editor-fold>



    //region Implementación de callbacks de lector
    public boolean getUserGrant(int nType, String strMessage) {
        boolean result = false;

        Log.d(this.getClass().getSimpleName() + "Info >>>>> getUserGrant:", strMessage);
        // The switch has only a default branch, so every request type is answered false after
        // being logged.
        switch (nType) {
            default:
                result = false;
                break;
        }

        return (result);
    }

    public void onReceiveMsgAutoConfigProgress(int percent) {
        Log.d(this.getClass().getSimpleName() + " >>>>> AutoConfigProgress", " progreso = " + percent);

        this.percent = percent;
        // For percent 40 after 65 seconds, this yields "...40% avanzado.(0:1:5)".
        statusText = "Buscando la configuración automáticamente, " + percent + "% avanzado.(" + this.getTimeInfo(beginTime) + ")";
        msrData = null;

        beginTimeOfAutoConfig = beginTime;
        handler.post(doUpdateAutoConfigProgress);
    }

    public void onReceiveMsgAutoConfigProgress(int percent, double timeLapsed, String cfgName) {

        Log.d(this.getClass().getSimpleName(), " Info AutoConfig  = " + strProgressInfo);

        //Output the progress.
        handler.post(doUpdateAutoConfigProgressInfo);

    }

    public void onReceiveMsgCardData(byte flagOfCardData, byte[] cardData) {

        final int TRACK3_MASK = 0x00000004;

        // The masked value is either 0 or 4, so exactly one branch runs; either way the bytes are
        // decoded with the platform default charset.
        if ((flagOfCardData & TRACK3_MASK) == 0) {
            strMsrData = new String(cardData);
        }
        if ((flagOfCardData & TRACK3_MASK) == 4) {
            strMsrData = new String(cardData);
        }

        // A private copy is kept so doUpdateStatus can format the bytes later even if the caller
        // reuses its array.
        msrData = new byte[cardData.length];
        System.arraycopy(cardData, 0, msrData, 0, cardData.length);
        enableSwipeCard = true;

        // Posted in this order, so both dialogs are closed before doShowCardDataReaded parses the
        // data.
        handler.post(doHideTopDlg);
        handler.post(doHideSwipeTopDlg);

        handler.post(doShowCardDataReaded);

    }

    public void onReceiveMsgChallengeResult(int format, byte[] data) {

    }

    public void onReceiveMsgCommandResult(int commandID, byte[] cmdReturn) {

    }

    public void onReceiveMsgConnected() {

        isReaderConnected = true;
        // This hides the autoconfig spinner immediately on the calling thread, while the other
        // dialogs are hidden later through the handler.
        ocultarDialogoProgresoAutoconfiguracion();
        handler.post(doHideTopDlg);
        handler.post(doHideSwipeTopDlg);

        handler.post(doUpdateStatusTextView);
        handler.post(doUpdateToastConectado);

        // Clearing msrData makes the following doUpdateStatus show only the last statusText,
        // without a hex toast.
        msrData = null;

        handler.post(doUpdateStatus);
        handler.post(doUpdateAutoConfigProgressInfo);
        try {
            // Pauses the calling thread for one second before the optional immediate card read.
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Si la bandera para iniciar lectura pasiva de tarjeta fue activada, se ejecuta el inicio lectura
        if(iniciarLecturaInmediata){
            // The progress dialog is hidden again right before an immediate read, in case one was
            // shown after the earlier post.
            handler.post(doHideTopDlg);
            requireCard();
        }
    }

    public void onReceiveMsgDisconnected() {
        // Resets every connection-related flag so that a later connect starts from a clean state
        // and the stop-autoconfig item becomes a no-op.
        this.percent = 0;
        strProgressInfo = null;
        isReaderConnected = false;
        isWaitingForCommandResult = false;
        autoconfig_running = false;

        handler.post(doHideTopDlg);
        handler.post(doHideSwipeTopDlg);
        handler.post(doUpdateStatusTextView);

        indicarDesconexionLector();

    }

    public void onReceiveMsgFailureInfo(int index, String strMessage) {

        isWaitingForCommandResult = false;

        // With a stored profile, the activity retries through doConnectUsingProfile; otherwise it
        // tells the user that autoconfiguration is needed.
        if (true == profileDatabase.updateProfileFromDB()) {

            mostrarInfoPerfil();
            handler.post(doConnectUsingProfile);
        } else {
            statusText = "Este modelo de teléfono, no esta soportado en la lista para el lector. La Auto-Configuración debe ser ejecutada para intentar establecer conexión.\n\n Puedes iniciar/detener la AutoConfiguración desde el menú secundario 'Configuraciones' en esta misma ventana. ";
            msrData = null;
            handler.post(doUpdateStatus);
        }

    }

    @Deprecated
    public void onReceiveMsgSDCardDFailed(String strMSRData) {

    }

    public void onReceiveMsgProcessingCardData() {

        // msrData is cleared so this progress message is not followed by a hex toast of earlier
        // card bytes.
        statusText = "Los datos de la tarjeta se estan recuperando. Espere un momento...";
        msrData = null;
        handler.post(doUpdateStatus);

    }

    public void onReceiveMsgToSwipeCard() {

        // Set before posting because mostrarDialogoDeslizarTarjeta reads it when it runs on the
        // handler.
        popupDialogMsg = "Deslice la tarjeta, por favor.";
        handler.post(doShowSwipeTopDlg);

    }

    public void onReceiveMsgTimeout(String strTimeoutMsg) {

        isWaitingForCommandResult = false;
        enableSwipeCard = true;
        handler.post(doHideTopDlg);
        handler.post(doHideSwipeTopDlg);
        // The elapsed time is measured from beginTime, which onReceiveMsgToConnect set at the
        // start of this attempt.
        statusText = "Tiempo de espera agotado, intente de nuevo. (" + this.getTimeInfo(beginTime) + ")";
        msrData = null;
        handler.post(doUpdateStatus);
    }

    public void onReceiveMsgToConnect() {
        // Both dialogs are hidden before the new spinner is shown, because dialogoProgreso holds
        // only the latest spinner and older ones could not be hidden afterwards.
        beginTime = System.currentTimeMillis();
        handler.post(doHideTopDlg);
        handler.post(doHideSwipeTopDlg);
        popupDialogMsg = "Intentando encender Lector Tiny (uniMag). Espere...";

        handler.post(doShowTopDlg);
    }

    public void onReceiveMsgUpdateFirmwareProgress(int progress) {

    }

    public void onReceiveMsgUpdateFirmwareResult(int result) {

    }


    //endregion

    //Copia el archivo de configuración por defecto desde raw al directorio de la app.
    private String getConfigurationFileFromRaw() {

        String AUTO_CONFIG_FILE = "idt_unimagcfg_default.xml";
        return getXMLFileFromRaw(AUTO_CONFIG_FILE);
    }

    private String getAutoConfigProfileFileFromRaw() {

        String AUTO_CONFIG_FILE = "idt_unimagcfg_default.xml";
        return getXMLFileFromRaw(AUTO_CONFIG_FILE);
    }

    private String getXMLFileFromRaw(String fileName) {
        String profileFile = null;

        try {

            // Always reads the same raw resource whatever fileName is; both callers pass the
            // matching name.
            InputStream is = this.getResources().openRawResource(R.raw.idt_unimagcfg_default);
            int available = is.available();
            byte[] buffer = new byte[available];
            is.read(buffer);
            is.close();

            // The old copy is deleted first so that the private file is rewritten from scratch
            // with the resource bytes.
            this.deleteFile(fileName);
            FileOutputStream fos = this.openFileOutput(fileName, MODE_PRIVATE);
            fos.write(buffer);
            fos.close();
            File f = this.getFilesDir();
            // Parent plus name rebuilds the files directory path, and the returned path names the
            // fixed XML file; on any exception null is returned, which isFileExist treats as
            // missing.
            String primePath = f.getParent() + File.separator + f.getName();
            profileFile = primePath + File.separator + "idt_unimagcfg_default.xml";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return profileFile;
    }

    private String getHexStringFromBytes(byte[] data) {

        // An empty array gives null; otherwise each byte becomes two lowercase hex digits with no
        // separators, so {0x0A, 0xFF} gives "0aff".
        if (data.length <= 0) return null;
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < data.length; i++) {
            String result = Integer.toHexString(((int) data[i]) & 0x00ff);
            if (result.length() == 1) {
                result = "0" + result;
            }
            sb.append(result);
        }
        return (sb.toString());
    }

    public byte[] getBytesFromHexString(String str) {

        byte[] result = null;

        // Odd-length input gives null; for example "0aff" gives {10, -1}, and an empty string
        // gives an empty array.
        if (1 == (str.length() % 2)) {
            return result;
        }

        result = new byte[str.length() / 2];

        try {
            for (int i = 0; i < (str.length() / 2); i++) {
                // A non-hex pair throws NumberFormatException, which is caught and turns the whole
                // result into null.
                result[i] = (byte) Integer.parseInt(str.substring(i * 2, (i + 1) * 2), 16);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }


    private static String getMyStorageFilePath() {
        // Returns the external storage root only while it is mounted, otherwise null.
        if (false != isStorageExist()) {
            return (Environment.getExternalStorageDirectory().toString());

        }
        return null;
    }

    private boolean isFileExist(String filePath) {
        if (null == filePath) {
            return false;
        }

        File file = new File(filePath);
        if (false == file.exists()) {
            return false;
        }

        return true;
    }

    private static boolean isStorageExist() {
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    private String getTimeInfo(long begTime) {
        int time;
        // The cast applies to the millisecond difference, so the division is integer division:
        // 3725000 ms gives 3725 s, which prints as "1:2:5" without zero padding.
        time = (int) (this.getCurrentTime() - begTime) / 1000;
        return (time / 3600 + ":" + ((time / 60) % 60) + ":" + (time % 60));
    }

    private String getTimeInfoMs(long begTime) {

        // The width 3 never takes effect beside the six default decimals, so 1.5 seconds prints as
        // "1.500000".
        return (String.format("%03f", (this.getCurrentTime() - begTime) / 1000f));
    }

    private void mostrarInfoPerfil(){

        cerrarUltimoDialogoMostrado();
    }


    private void indicarDesconexionLector() {
        Toast.makeText(this, "<< LECTOR DESCONECTADO >>", Toast.LENGTH_LONG).show();
    }


    private void cerrarUltimoDialogoMostrado(){

        // The slot is cleared even if the dialog was already hidden; only the dialog held here can
        // be closed by this method, which is why callers close before assigning a new one.
        if(ultimoDialogoMostrado != null){
            if(ultimoDialogoMostrado.isShowing()){
                ultimoDialogoMostrado.dismiss();
            }
            ultimoDialogoMostrado = null;

        }

    }


    private void mostrarDialogoDeslizarTarjeta(){



        cerrarUltimoDialogoMostrado();

        MessageBox msgBox = new MessageBox(this);

        msgBox.setListenerButtonPositive(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statusText = "Lectura de tarjeta, Cancelada.";
                msrData = null;
                // The status update is only queued, so the swipe dialog is closed first and the
                // later doUpdateStatus does not close its own new info box.
                handler.post(doUpdateStatus);
                cerrarUltimoDialogoMostrado();
            }
        });


        ultimoDialogoMostrado = msgBox.infoBoxAction(this, "Información Lector", popupDialogMsg, 0, "Cancelar");
        ultimoDialogoMostrado.show();
    }

    private void mostrarDialogoProgreso (String titulo){
        // Each call replaces the stored reference, so only the most recent connect spinner can be
        // hidden.
        dialogoProgreso = ProgressDialog.show(this, "Espere", titulo, true);
    }

    private void ocultarDialogoProgreso(){
        // cancel dismisses the spinner; the reference is kept, so a second hide acts on the same
        // dialog again.
        if(dialogoProgreso != null){
            dialogoProgreso.cancel();
        }
    }

    private void mostrarDialogoProgresoAutoconfigManual (String titulo){
        dialogoProgreso_temp_autconfig = ProgressDialog.show(this, "Espere", titulo, true);
    }

    private void ocultarDialogoProgresoAutoconfiguracion(){
        if(dialogoProgreso_temp_autconfig != null){
            dialogoProgreso_temp_autconfig.cancel();
        }
    }


    private void requireCard(){
    }




    private void parseCardData(String rawStringCardData){

        String t1 = "";
        String t2 = "";

        //Obtener el primer trak
        try {
            // Track 1 is the text before the first '?'; with no '?' the substring call throws, and
            // with null data the call fails too, so t1 stays empty.
            int indicefirst = rawStringCardData.indexOf('?');
            t1 = rawStringCardData.substring(0, indicefirst);

        }
        catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error al hacer parse para obtener track 1. Longitud de datos extraídos de tarjeta: " + (rawStringCardData == null ? 0 : rawStringCardData.length()));
            e.printStackTrace();
        }

        //Obtener el segundo trak (si como tal se extrajo el primero).
        try {
            int indicefirst = rawStringCardData.indexOf('?');
            // With raw "%T1?;T2?", the first '?' is at 3 and the last at 7, so t2 becomes ";T2";
            // with a single '?' the two indexes are equal and t2 stays empty.
            int indiceSecond = rawStringCardData.lastIndexOf('?');

            if(indicefirst > 0) {
                //Si los índices obtenidos son distintos, es que hay 2 tracks, de lo contrario, 1.
                if(indicefirst != indiceSecond) {
                    t2 = rawStringCardData.substring(indicefirst + 1, indiceSecond);

                }
            }
        }
        catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error al hacer parse para obtener track 2. Longitud de datos extraídos de tarjeta: " + (rawStringCardData == null ? 0 : rawStringCardData.length()));
            e.printStackTrace();
        }

        // An empty track 1 ends here, so card and the form keep whatever an earlier swipe left.
        if(t1.trim().length() <= 0) {
            cerrarUltimoDialogoMostrado();
            ultimoDialogoMostrado = MessageBox.infoBox(LectorTarjetaUniMagActivity.this, "Error al procesar", "No se pudo obtener los datos completos de la tarjeta, intente de nuevo. ", 1);
            ultimoDialogoMostrado.show();
            return;
        }
        else {
            // A leading ';' is the track 2 start sentinel, so data that begins with track 2 is
            // passed as both tracks.
            if(t1.indexOf(";") == 0) {
                t2 = t1;
            }
            // The three-argument constructor is used when both tracks are present, and the
            // single-track one when only t1 is.
            if(t1.trim().length() > 0 && t2.trim().length() > 0){
                card = new Card(t1, t2, null);
            }
            else if(t1.trim().length() > 0) {
                card = new Card(t1);
            }




            /*
            * Formato del track 2:
            *   ;                           Start Sentinel
            *   [NNNNNNNNNNNNNNNN]          16 Length Primary Account Number
            *   =                           Field Separator
            *   [YYMM]                      4 Length Expiration Year and Month
            *   [ACS]                       3 Length Service Code
            *   [DDD]                       11 Length Discretionary Data
            *   ?                           End Sentinel
            * */
            if(card.getNumber() == null || card.getExpiration_month() == null || card.getExpiration_year() == null) {
                // The number of an earlier swipe is cleared too, so Aceptar cannot return this card.
                txtNoTarjeta.setText("");
                ultimoDialogoMostrado = MessageBox.infoBox(LectorTarjetaUniMagActivity.this, "Error al procesar", "No se pudo obtener los datos completos de la tarjeta, intente de nuevo. ", 1);
                ultimoDialogoMostrado.show();
                return;
            }

            //Asignar a UI datos de tarjeta
            showCardDataOnUI();
        }

    }

    private void showCardDataOnUI() {
        if(card != null) {
            // The expiry is shown as the card's month, a slash and its year, in the MM/AA form the
            // validator expects.
            txtNoTarjeta.setText(card.getNumber());
            txtNombre.setText(card.getOwner());
            txtFechaExp.setText(card.getExpiration_month() + "/" + card.getExpiration_year());
        }
    }






}
