/*
 * Runs a sign-up screen that checks a phone number by SMS code before it creates account
 * credentials. The SMS button validates the form without the code field and checks connectivity.
 * It then builds a NuevoUsuarioRequest and runs a send or resend web-service task, depending on
 * the mode. exitoSendSMS stores the returned reference and starts a 15-second countdown; when that
 * ends, the code field and create button appear and a 10-minute expiry countdown starts. The
 * create button runs the new-user task with the code as token, and servidor_exito hands the
 * returned credentials to NuevoLoginActivity. The mode, referencia and single countDownTimer
 * fields carry state between these steps, and the chosen country code feeds every request's
 * extension.
 */
package com.alrerix.fensmovil.vista.inicioNuevo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rilixtech.widget.countrycodepicker.Country;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.services.CallWsTask_NuevoUsuario;
import com.alrerix.fensmovil.services.CallWsTask_ResendSMS;
import com.alrerix.fensmovil.services.CallWsTask_SendSMS;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.WordUtils;
import com.alrerix.sgfens.ws.request.NuevoUsuarioRequest;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class NuevoRegistroActivity extends AppCompatActivity {

    /**
     * Form inputs bound in initControls; both click listeners read their current text into a fresh
     * request on each tap, so the binding must happen before any listener runs.
     */
    EditText txtNombre;
    EditText txtEmpresa;
    EditText txtCorreo;
    EditText txtPassword;
    EditText txtApPaterno;
    EditText txtApMaterno;
    EditText txtTelefono;

    /**
     * btnCrear and txtCode are shown by countSendSMS when the first countdown ends and hidden
     * again when the code expires; btnSMS's label switches between send and resend at the same
     * points.
     */
    TextView btnCrear;
    TextView btnSMS;
    TextView txtCode;
    TextView chronometer_down;

    /**
     * Country picker whose selection replaces phoneCode.
     */
    CountryCodePicker ccp;

    /**
     * The Application object cast to DatosSesion in onCreate; seleccionarWebService reads and
     * writes its web-service URL.
     */
    DatosSesion appSesion;


    long baseDefault = SystemClock.elapsedRealtime();
    /**
     * The SMS step has two working modes: MODE_SEND_SMS means the next SMS tap requests a new
     * code, and MODE_RESEND_SMS means a code was sent and the next tap asks again using
     * referencia.
     */
    static int MODE_SEND_SMS = 0, MODE_RESEND_SMS = 1, MODE_CREATE_ACCOUNT = 2;

    /**
     * Starts in send mode. countSendSMS's onFinish moves it to resend after the 15-second phase
     * and back to send when the 10-minute phase expires. A resend tap also sets it back to send
     * before its task runs.
     */
    int mode = MODE_SEND_SMS;
    /**
     * Reference returned by the last successful send, stored in exitoSendSMS and attached only to
     * resend requests; it stays empty until a send succeeds.
     */
    String referencia = "";
    String token = "";
    /**
     * Country calling code as digits, parsed with Integer.parseInt into each request's extension;
     * initControls sets it to "52" and the picker listener replaces it.
     */
    String phoneCode = "";
    /**
     * Only one countdown is referenced here; exitoSendSMS cancels it before starting a new one and
     * onDestroy cancels it so its callbacks stop touching the views.
     */
    CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nuevo_registro);
        // initControls must run first because the listeners set below dereference the bound views;
        // seleccionarWebService must come after appSesion is assigned because it reads the
        // session.
        initControls();
        appSesion = (DatosSesion) getApplicationContext();
        seleccionarWebService();
        // getTelefono returns an empty string when the lookup throws, and the value is only logged
        // here.
        Log.d("Tel::", "ES: "+ getTelefono());

        // SMS tap: it sends a code in send mode, or re-requests one in resend mode, but only when
        // online and every field except the code is filled.
        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The false argument skips the code field because no code has arrived yet; an
                // empty result means every other check passed.
                String msg = validar(false);
                final boolean activo = checkConnectivity();
                final Integer  colorPositiveBtn = R.color.pdlg_color_blue;
                final Integer  colorText = R.color.pdlg_color_white;
                final Integer  colorIcon = R.color.pdlg_color_yellow;
                final Integer  resIcon = R.drawable.pdlg_icon_info;

                // Connectivity is checked before the validation result, so when offline the
                // no-internet dialog is shown even if fields are also missing.
                if((activo)){
                    if(msg.trim().equals("")){

                        NuevoUsuarioRequest req = new NuevoUsuarioRequest();
                        req.setNombre(txtNombre.getText().toString());
                        req.setaPaterno(txtApPaterno.getText().toString());
                        req.setaMaterno(txtApMaterno.getText().toString());
                        req.setNombreEmpresa(txtEmpresa.getText().toString());
                        req.setTelefono(txtTelefono.getText().toString());
                        req.seteMail(txtCorreo.getText().toString());
                        // With the default phoneCode "52" the extension becomes 52; a code chosen
                        // in the picker is parsed the same way.
                        req.setExtension(Integer.parseInt(phoneCode));
                        req.setPassAcceso(txtPassword.getText().toString());
                        req.setUserAcceso(null);

                        // A send request carries no referencia; the task receives this activity so
                        // the result can come back to its public methods.
                        if(mode == MODE_SEND_SMS) {
                            CallWsTask_SendSMS task = new CallWsTask_SendSMS();
                            task.setApplicationContext(NuevoRegistroActivity.this);
                            task.setNuevoUsuarioRequest(req);
                            task.execute();
                        } else if(mode == MODE_RESEND_SMS ){
                            // The stored referencia identifies the earlier send for the resend
                            // call.
                            req.setReferencia(referencia);
                            // Resetting to send mode before the task runs means a successful
                            // resend makes exitoSendSMS restart the 15-second phase. The countdown
                            // label and onFinish then follow the send path again, which re-enters
                            // resend mode after 15 seconds.
                            mode = MODE_SEND_SMS;
                            CallWsTask_ResendSMS task = new CallWsTask_ResendSMS();
                            task.setApplicationContext(NuevoRegistroActivity.this);
                            task.setNuevoUsuarioRequest(req);
                            task.execute();
                        }
                    } else {
                        // The message lists each failed check from validar, e.g. "Los siguientes
                        // datos son obligatorios:\n * Nombre\n * Correo" when name and email are
                        // empty.
                        final PrettyDialog ultimoDialogoMostrado = new PrettyDialog(NuevoRegistroActivity.this);
                        ultimoDialogoMostrado.setTitle("Datos incompletos");
                        ultimoDialogoMostrado.setMessage("Los siguientes datos son obligatorios:" + msg);

                        ultimoDialogoMostrado.setIcon(
                                resIcon,
                                colorIcon,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        ultimoDialogoMostrado.dismiss();
                                    }
                                }
                        );

                        ultimoDialogoMostrado.addButton(
                                "Aceptar",
                                colorText,
                                colorPositiveBtn,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        ultimoDialogoMostrado.dismiss();
                                    }
                                }
                        );

                        ultimoDialogoMostrado.show();
                    }
                } else {
                    // Reached whenever checkConnectivity is false, regardless of the form
                    // contents.
                    final PrettyDialog ultimoDialogoMostrado = new PrettyDialog(NuevoRegistroActivity.this);
                    ultimoDialogoMostrado.setTitle("Sin internet");
                    ultimoDialogoMostrado.setMessage("No se ha detectado conexión a internet, para la creación de las credenciales de acceso se requiere contar con acceso a internet");

                    ultimoDialogoMostrado.setIcon(
                            resIcon,
                            colorIcon,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    ultimoDialogoMostrado.dismiss();
                                }
                            }
                    );

                    ultimoDialogoMostrado.addButton(
                            "Aceptar",
                            colorText,
                            colorPositiveBtn,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    ultimoDialogoMostrado.dismiss();
                                }
                            }
                    );

                    ultimoDialogoMostrado.show();
                }
            }
        });

        // Create tap: it needs connectivity and a fully valid form including the SMS code, and
        // then submits the new-user request.
        btnCrear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The true argument makes the code field mandatory, on top of the checks used by
                // the SMS button.
                String msg = validar(true);
                final boolean activo = checkConnectivity();
                final Integer  colorPositiveBtn = R.color.pdlg_color_blue;
                final Integer  colorText = R.color.pdlg_color_white;
                final Integer  colorIcon = R.color.pdlg_color_yellow;
                final Integer  resIcon = R.drawable.pdlg_icon_info;

                if((activo)){
                    if(msg.trim().equals("")){

                        NuevoUsuarioRequest req = new NuevoUsuarioRequest();
                        req.setNombre(txtNombre.getText().toString());
                        req.setaPaterno(txtApPaterno.getText().toString());
                        req.setaMaterno(txtApMaterno.getText().toString());
                        req.setNombreEmpresa(txtEmpresa.getText().toString());
                        req.setTelefono(txtTelefono.getText().toString());
                        req.seteMail(txtCorreo.getText().toString());
                        req.setExtension(Integer.parseInt(phoneCode));
                        req.setPassAcceso(txtPassword.getText().toString());
                        req.setUserAcceso(null);
                        // The typed SMS code travels as the request token; referencia is not set
                        // on this request.
                        req.setToken( txtCode.getText().toString() );



                        // Runs the account-creation web-service call with the full form data and
                        // the code.
                        CallWsTask_NuevoUsuario task = new CallWsTask_NuevoUsuario();
                        task.setApplicationContext(NuevoRegistroActivity.this);
                        task.setNuevoUsuarioRequest(req);
                        task.execute();

                    } else {
                        final PrettyDialog ultimoDialogoMostrado = new PrettyDialog(NuevoRegistroActivity.this);
                        ultimoDialogoMostrado.setTitle("Datos incompletos");
                        ultimoDialogoMostrado.setMessage("Los siguientes datos son obligatorios:" + msg);

                        ultimoDialogoMostrado.setIcon(
                                resIcon,
                                colorIcon,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        ultimoDialogoMostrado.dismiss();
                                    }
                                }
                        );

                        ultimoDialogoMostrado.addButton(
                                "Aceptar",
                                colorText,
                                colorPositiveBtn,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        ultimoDialogoMostrado.dismiss();
                                    }
                                }
                        );

                        ultimoDialogoMostrado.show();
                    }
                } else {
                    final PrettyDialog ultimoDialogoMostrado = new PrettyDialog(NuevoRegistroActivity.this);
                    ultimoDialogoMostrado.setTitle("Sin internet");
                    ultimoDialogoMostrado.setMessage("No se ha detectado conexión a internet, para la creación de las credenciales de acceso se requiere contar con acceso a internet");

                    ultimoDialogoMostrado.setIcon(
                            resIcon,
                            colorIcon,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    ultimoDialogoMostrado.dismiss();
                                }
                            }
                    );

                    ultimoDialogoMostrado.addButton(
                            "Aceptar",
                            colorText,
                            colorPositiveBtn,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    ultimoDialogoMostrado.dismiss();
                                }
                            }
                    );

                    ultimoDialogoMostrado.show();
                }

            }
        });
    }

    /**
     * Handles an SMS send or resend result. A non-null request restarts the countdown at its
     * 15-second phase and stores its referencia for later resends. A null request means no server
     * answer, and only an error dialog is shown with mode and timer untouched.
     */
    public void exitoSendSMS(final NuevoUsuarioRequest req) {
        final PrettyDialog ultimoDialogoMostrado = new PrettyDialog(this);

        if(req != null){
            // Cancelling first keeps a running 10-minute countdown from finishing later and
            // flipping the mode under the new one.
            if(countDownTimer != null)
                countDownTimer.cancel();

            // The 15-second phase waits for the SMS to arrive; its onFinish then starts the
            // 10-minute expiry phase, which matches the 10 minutes in the message below.
            countSendSMS(15000L);
            // Saved so that a resend during the expiry phase refers to this send.
            referencia = req.getReferencia();
            ultimoDialogoMostrado.setTitle("Envío SMS");
            ultimoDialogoMostrado.setMessage("Mensaje enviado este expira en 10 min (El mensaje tardará aprox. 30 segundos en llegar)");

        } else {
            ultimoDialogoMostrado.setTitle("Error");
            ultimoDialogoMostrado.setMessage("No se recibió respuesta del servidor, posible desconexión, intente de nuevo");
        }

        ultimoDialogoMostrado.setIcon(
                R.drawable.pdlg_icon_info,
                R.color.pdlg_color_yellow,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        ultimoDialogoMostrado.dismiss();
                    }
                }
        );

        ultimoDialogoMostrado.addButton(
                "Aceptar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_blue,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        ultimoDialogoMostrado.dismiss();
                    }
                }
        );

        ultimoDialogoMostrado.show();
    }


    /**
     * Account-creation result: a non-null request shows the credential dialog from
     * showCustomDialog, and null is treated as no server response.
     */
    public void servidor_exito(final NuevoUsuarioRequest req) {
        if(req != null){
            showCustomDialog( req );
        }else{
            final PrettyDialog ultimoDialogoMostrado = new PrettyDialog( this );
            ultimoDialogoMostrado.setTitle("Error");
            ultimoDialogoMostrado.setMessage("No se recibió respuesta del servidor, posible desconexión, intente de nuevo");

            ultimoDialogoMostrado.setIcon(
                    R.drawable.pdlg_icon_info,
                    R.color.pdlg_color_yellow,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            ultimoDialogoMostrado.dismiss();
                        }
                    }
            );

            ultimoDialogoMostrado.addButton(
                    "Aceptar",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_blue,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            ultimoDialogoMostrado.dismiss();
                        }
                    }
            );

            ultimoDialogoMostrado.show();
        }
    }


    /**
     * Account-creation failure: a non-null request carries the server's error text in msgError,
     * appended to the message; null is treated as no server response.
     */
    public void servidor_error(NuevoUsuarioRequest req) {
        final Integer  colorPositiveBtn = R.color.pdlg_color_blue;
        final Integer  colorText = R.color.pdlg_color_white;
        final Integer  colorIcon = R.color.pdlg_color_yellow;
        final Integer  resIcon = R.drawable.pdlg_icon_info;

        if(req != null){
            final PrettyDialog ultimoDialogoMostrado = new PrettyDialog( this );
            ultimoDialogoMostrado.setTitle("Error");
            ultimoDialogoMostrado.setMessage("Ocurrio un error al crear las credenciales de acceso: " + req.getMsgError());

            ultimoDialogoMostrado.setIcon(
                    resIcon,
                    colorIcon,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            ultimoDialogoMostrado.dismiss();
                        }
                    }
            );

            ultimoDialogoMostrado.addButton(
                    "Aceptar",
                    colorText,
                    colorPositiveBtn,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            ultimoDialogoMostrado.dismiss();
                        }
                    }
            );
            ultimoDialogoMostrado.show();
        }
        else {
            final PrettyDialog ultimoDialogoMostrado = new PrettyDialog( this );
            ultimoDialogoMostrado.setTitle("Error");
            ultimoDialogoMostrado.setMessage("No se recibió respuesta del servidor, posible desconexión, intente de nuevo");

            ultimoDialogoMostrado.setIcon(
                    resIcon,
                    colorIcon,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            ultimoDialogoMostrado.dismiss();
                        }
                    }
            );

            ultimoDialogoMostrado.addButton(
                    "Aceptar",
                    colorText,
                    colorPositiveBtn,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            ultimoDialogoMostrado.dismiss();
                        }
                    }
            );

            ultimoDialogoMostrado.show();
        }
    }

    /**
     * Shown by countSendSMS when the 10-minute phase ends in resend mode, meaning the sent code is
     * no longer usable and a new one must be requested.
     */
    private void showAlertErrorSMS() {
        final PrettyDialog ultimoDialogoMostrado = new PrettyDialog(this);
        ultimoDialogoMostrado.setTitle("Error");
        ultimoDialogoMostrado.setMessage("Código expirado favor de volver a enviar");

        ultimoDialogoMostrado.setIcon(
                R.drawable.pdlg_icon_info,
                R.color.pdlg_color_yellow,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        ultimoDialogoMostrado.dismiss();
                    }
                }
        );

        ultimoDialogoMostrado.addButton(
                "Aceptar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_blue,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        ultimoDialogoMostrado.dismiss();
                    }
                }
        );

        ultimoDialogoMostrado.show();

    }

    /**
     * Online only when an active network exists and reports itself both connected and available; a
     * null active network, e.g. in airplane mode, yields false.
     */
    private boolean checkConnectivity(){
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(this.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected() && activeNetwork.isAvailable();

        return isConnected;
    }

    /**
     * Builds a list of problems, one "\n * ..." line per failed field, and marks each field with
     * an inline error. An empty string means the form passed, e.g. empty name and bad email yield
     * "\n * Nombre\n * El correo no es válido". valCodigo adds the SMS code requirement.
     */
    private String validar(boolean valCodigo ){
        String msg ="";
        GenericValidator validator = new GenericValidator();

        // Checks use trimmed text, so whitespace-only input counts as empty; the request still
        // receives the untrimmed text.
        if(txtNombre.getText().toString().trim().equals("")) {
            msg += "\n * Nombre";
            txtNombre.setError("Escriba el Nombre");
        }

        if(txtApPaterno.getText().toString().trim().equals("")) {
            msg += "\n * Apellido paterno";
            txtApPaterno.setError("Escriba el Apellido paterno");
        }

        if(txtApMaterno.getText().toString().trim().equals("")) {
            msg += "\n * Apellido materno";
            txtApMaterno.setError("Escriba el Apellido materno");
        }

        if(txtEmpresa.getText().toString().trim().equals("")) {
            msg += "\n * Empresa";
            txtEmpresa.setError("Escriba la empresa");
        }

        // The format check runs only on non-empty input, so an empty email reports one problem,
        // not two.
        if(txtCorreo.getText().toString().trim().equals("")) {
            msg += "\n * Correo";
            txtCorreo.setError("Escriba el correo");
        } else if (!validator.isEmail(txtCorreo.getText().toString())){
            msg += "\n * El correo no es válido";
            txtCorreo.setError("El correo no es válido");
        }

        if(txtPassword.getText().toString().trim().equals("")) {
            msg += "\n * Escriba una contraseña";
            txtPassword.setError("Escriba una contraseña");
        }

        if(txtTelefono.getText().toString().trim().equals("")) {
            msg += "\n * Escriba el teléfono";
            txtTelefono.setError("Escriba el teléfono");
        }

        // The code field is required only when valCodigo is true, as it is for the create button.
        if(txtCode.getText().toString().trim().equals("") && valCodigo) {
            msg += "\n * Escriba el código recibido";
            txtCode.setError("Escriba el código recibido");
        }


        return msg;
    }

    /**
     * Binds the views, attaches the name-capitalizing watchers, sets the default phoneCode and
     * listens for country changes; it must run before anything reads the views or phoneCode.
     */
    private void initControls(){

        // Rewrites the name field with WordUtils.capitalize on every change; the other two
        // watchers below do the same for the surnames.
        TextWatcher watcherNombre = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {

                    String acentos = WordUtils.capitalize("" + txtNombre.getText().toString()); //Capitalize the text

                    // setText fires this watcher again, and the recursion stops once capitalize
                    // returns the text unchanged, so the field is rewritten only when the result
                    // differs.
                    if(!acentos.equals(""+txtNombre.getText().toString())){
                        txtNombre.setText("" + acentos);
                        // setText moves the cursor to the start, so it is put back at the end to
                        // let typing continue.
                        txtNombre.setSelection(txtNombre.getText().length());
                    }

                }catch (Exception e){
                    // Any exception is only printed, so the text stays as typed.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        TextWatcher watcherApaterno = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {

                    String acentos = WordUtils.capitalize("" + txtApPaterno.getText().toString()); //Capitalize the text

                    if(!acentos.equals(""+txtApPaterno.getText().toString())){
                        txtApPaterno.setText("" + acentos);
                        txtApPaterno.setSelection(txtApPaterno.getText().length());
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        TextWatcher watcherApMaterno = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {

                    String acentos = WordUtils.capitalize("" + txtApMaterno.getText().toString()); //Capitalize the text

                    if(!acentos.equals(""+txtApMaterno.getText().toString())){
                        txtApMaterno.setText("" + acentos);
                        txtApMaterno.setSelection(txtApMaterno.getText().length());
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        txtNombre = findViewById(R.id.txtNombre);
        // The keyboard capitalizes words as typed, and the watcher also handles pasted or edited
        // text.
        txtNombre.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        txtNombre.addTextChangedListener( watcherNombre );

        txtApPaterno = findViewById(R.id.txtApPaterno);
        txtApPaterno.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        txtApPaterno.addTextChangedListener( watcherApaterno );

        txtApMaterno = findViewById(R.id.txtApMaterno);
        txtApMaterno.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        txtApMaterno.addTextChangedListener( watcherApMaterno );

        txtEmpresa = findViewById(R.id.txtEmpresa);
        txtCorreo = findViewById(R.id.txtCorreo);
        txtPassword = findViewById(R.id.txtPassword);
        txtTelefono = findViewById(R.id.txtTelefono);
        btnCrear = findViewById(R.id.btnCrear);
        btnSMS = findViewById(R.id.btnSMS);
        txtCode = findViewById(R.id.txtCode);
        chronometer_down = findViewById(R.id.count_down);


        ccp = (CountryCodePicker) findViewById(R.id.ccp);
        // Default country code used until a country is picked; it must stay numeric because both
        // buttons parse it with Integer.parseInt.
        phoneCode = "52";

        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                Toast.makeText(getApplicationContext(), "Updated " + selectedCountry.getPhoneCode(), Toast.LENGTH_SHORT).show();
                // The picker's phone code string replaces the default and is used by the next
                // request.
                phoneCode = selectedCountry.getPhoneCode();
            }
        });

    }

    /**
     * Shows the countdown label and starts a timer ticking every second for the given
     * milliseconds. Its onFinish drives the mode changes: the end of the send phase opens the
     * code-entry window and starts a 600000 ms phase, and the end of that phase expires the code.
     */
    private void countSendSMS(Long time){
        chronometer_down.setVisibility(View.VISIBLE);
        countDownTimer =  new CountDownTimer( time, 1000 ) {
            @Override
            public void onTick(long millisUntilFinished) {
                NumberFormat f = new DecimalFormat("00");
                // For 599000 ms left, min = 599000 / 60000 = 9 and sec = 599000 / 1000 % 60 = 59,
                // giving "09:59"; during the 15-second phase min is 0.
                long min = (millisUntilFinished / 60000) % 60;
                long sec =(millisUntilFinished / 1000) % 60;

                // The send phase adds the SMS arrival prefix; the expiry phase shows only mm:ss.
                if(mode == MODE_SEND_SMS){
                    chronometer_down.setText("Tiempo llegada de SMS: " +f.format(min) + ":" + f.format(sec));
                }else {
                    chronometer_down.setText(f.format(min) + ":" + f.format(sec));
                }
            }

            @Override
            public void onFinish() {
                chronometer_down.setText("00:00"  );
                // End of the 15-second phase: the app enters resend mode, shows the code field and
                // create button, and starts the 10-minute expiry countdown.
                if(mode == MODE_SEND_SMS){
                    mode = MODE_RESEND_SMS;
                    btnSMS.setText("Reenviar código");
                    btnCrear.setVisibility(View.VISIBLE);
                    txtCode.setVisibility(View.VISIBLE);
                    // 600000 ms is 10 minutes, the code lifetime stated in exitoSendSMS's message.
                    countSendSMS(600000L);
                }else if(mode == MODE_RESEND_SMS  ){
                    showAlertErrorSMS();
                    btnSMS.setText("Enviar código");
                    mode = MODE_SEND_SMS;
                    chronometer_down.setVisibility(View.GONE);
                    btnCrear.setVisibility(View.GONE);
                    txtCode.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    /**
     * Returns the line number reported by the telephony service, or an empty string if the lookup
     * throws; the service itself may return null.
     */
    public String getTelefono() {
        String numero = "";
        try{
            TelephonyManager tMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
            numero = tMgr.getLine1Number();

        }catch(Exception e){
            e.printStackTrace();
        }

        return numero;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NuevoRegistroActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending countdown so onFinish cannot show a dialog or change views after the
        // activity is gone.
        if(countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Returns the device identifier from the telephony service, or an empty string when the call
     * throws.
     */
    public String getIMEI() {
        String imei = "";
        TelephonyManager tm = null;
        try {
            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(),"No se pudo recuperar el IMEI del dispositivo.");
            e.printStackTrace();
        }

        return imei;
    }

    /**
     * Reads and rewrites the web-service URL kept in appSesion, so it needs appSesion assigned
     * first, as done in onCreate.
     */
    private void seleccionarWebService() {
        String url = "";

        if (appSesion.getUrlWS_SCTPOS().equals( Configuration.URL_WS_PRODUCTIVO )) {
            url = Configuration.URL_WS_PRODUCTIVO;
        } else if (appSesion.getUrlWS_SCTPOS().equals( Configuration.URL_WS_PRUEBAS )) {
            url = Configuration.URL_WS_PRUEBAS;
        }

        url = Configuration.URL_WS_PRUEBAS;
        appSesion.setUrlWS_SCTPOS( url );
    }

    /**
     * Shows a non-cancelable dialog with the created user and password and a link to the
     * administration console. Its accept button opens NuevoLoginActivity with those credentials
     * and finishes this screen.
     */
    private void showCustomDialog(final NuevoUsuarioRequest req) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_new_user, null);
        TextView tvTitle = dialogView.findViewById(R.id.textViewTitle);
        TextView tvDescription = dialogView.findViewById(R.id.textView2Description);
        TextView tvAction = dialogView.findViewById(R.id.tvLinkConsole);
        // Needed for the console link text to react to touches.
        tvAction.setMovementMethod( LinkMovementMethod.getInstance());
        Button btnAccept = dialogView.findViewById(R.id.btnDialog);

        tvTitle.setText("Credenciales creadas");
        tvDescription.setText("Apunte la siguiente información: \n Usuario: " + req.getUserAcceso() +
                "\n Contraseña: " +  req.getPassAcceso() + "\nPara acceder a la consola de administración debe visitar la siguiente dirección:");
        tvAction.setText(getString(R.string.link_evc_demo));
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the console address from the string resource in a browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_evc_demo)));
                startActivity(browserIntent);
            }
        });

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps can't close the dialog, so leaving goes only through the accept
        // button.
        alertDialog.setCancelable( false );
        alertDialog.show();

        // The listener is set after show; the button belongs to the inflated view, so it works
        // either way.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = new Intent(NuevoRegistroActivity.this, NuevoLoginActivity.class);
                // The extras carry the created user name under "usuario" and the password under
                // "contrasena".
                intent.putExtra("usuario", req.getUserAcceso() );
                intent.putExtra("contrasena", req.getPassAcceso() );
                startActivity( intent );
                // Finishing removes the sign-up screen from the back stack once the credentials
                // are handed on.
                NuevoRegistroActivity.this.finish();

            }
        });
    }
}
