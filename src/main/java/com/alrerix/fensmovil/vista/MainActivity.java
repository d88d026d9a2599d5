/*
 * Runs the login screen of the mobile sales app and turns a successful login into a ready session
 * before opening MenuPrincipal. btnAceptar_click checks the terms and the input, fills userDto and
 * dispositivoEmpleadoDto, and starts a WsLoginByEmpleado task. login_exito, login_error and
 * login_offline then act on the result. login_exito copies employee and branch settings into the
 * shared DatosSesion application object and into a stored PermisoAplicacionMovil record, and also
 * updates prepaid credit data. The offline path accepts cached credentials while the last online
 * connection is under seven days old by restarFechas. The screen also handles runtime permission
 * prompts, terms acceptance, a power-saver watcher and a choice of web-service server.
 */
package com.alrerix.fensmovil.vista;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.FoliosMovilEmpleadoBO;
import com.alrerix.fensmovil.bo.HorarioDetalleMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.bd.TpvMovilDataSource;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.DatosCobroMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.dto.DispositivoEmpleado;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.GetConfiguracionesEnviosPuriffic;
import com.alrerix.fensmovil.services.servicesRetrofit.WsLoginByEmpleado;
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.inicioNuevo.InicioActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.LoginEmpleadoMovilResponse;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.apache.commons.validator.routines.UrlValidator;

public class MainActivity extends BaseAppCompatActivity {
    /**
     * Filled only inside deleteDataBase from appConfig, and both stay "" until then; being static,
     * they keep their last values across activity instances.
     */
    private static String DATABASE_NAME = "";
    private static String DATABASE_PATH = "";
    /**
     * One reusable Dialog created in initControls; actionTerminos swaps its content view on each
     * use, so initControls must run first.
     */
    Dialog dialog;
    Intent intentGPService;
    /**
     * A new login task is built on every accept press rather than reused.
     */
    WsLoginByEmpleado task;
    DatosSesionBO datosSesionBO;
    /**
     * Built in btnAceptar_click and read later by login_exito and login_offline, so those
     * callbacks expect an accept press to have happened first.
     */
    User userDto;
    /**
     * Taken from the session in btnAceptar_click with the device identifier filled in, then handed
     * to the login task and stored back on the session after login.
     */
    DispositivoEmpleado dispositivoEmpleadoDto;
    /**
     * Starts as the object loaded by DatosSesionBO, and is replaced by the application context
     * cast to DatosSesion once a login succeeds online or offline.
     */
    DatosSesion appSesion;
    TextView txtUsuario;
    TextView txtPassword;
    CheckBox chkRemember;
    CheckBox checkTermino;
    TextView lblCrearCuenta;
    TextView textAndroidID;
    TextView textTerminos;
    ImageView ivSecureCode;



    RelativeLayout contentTerminos;
    /**
     * Built at field initialisation, before onCreate runs, because several methods branch on its
     * evc version, database name and repository path.
     */
    private Configuration appConfig = new Configuration(this);

    /**
     * Asked for together under request code 0, which is the only code onRequestPermissionsResult
     * handles.
     */
    private String[] PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    /**
     * Used only for open-then-close cycles in onCreate and deleteDataBase.
     */
    private TpvMovilDataSource datasource;

    /**
     * Holds two persisted flags read here: whether the permission set was granted (getPermiso) and
     * whether terms were accepted (getTerminos).
     */
    private Preference preference;

    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Seven days in milliseconds: 1000 * 60 * 60 * 24 * 7 = 604,800,000. All factors are int, and
     * the product stays below Integer.MAX_VALUE (about 2.147e9) before it widens to long.
     */
    public static final long EXPIRATION_TIME_MS = 1000 * 60 * 60 * 24 * 7;
    private static final String PROPERTY_EXPIRATION_TIME = "onServerExpirationTimeMs";
    private static final String PROPERTY_USER = "user";

    /**
     * Stays null below API 23, where no receiver is registered, so onDestroy checks it before
     * unregistering.
     */
    private BroadcastReceiver powerSaverChangeReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialises Firebase before btnAceptar_click asks FirebaseInstanceId for a token.
        FirebaseApp.initializeApp(this);

        checkUpdates();


        initControls();

        try {
            // The create-account link goes to a different screen depending on appConfig's evc
            // version, which is read when the link is tapped.
            lblCrearCuenta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // evc_version 2: the newer start pages (InicioActivity) lead to the SMS self-registration.
                    Intent intent = new Intent(MainActivity.this, appConfig.getEvc_version() == 2 ? InicioActivity.class : CrearCuentaActivity.class);
                    startActivity(intent);
                }
            });
        } catch (Exception ex) {

        }

        datosSesionBO = new DatosSesionBO(this, this);

        // loadPreferences has to run before getAppSesion so the session holds the stored user and
        // server URL that inicializaCampos reads.
        datosSesionBO.loadPreferences();

        appSesion = datosSesionBO.getAppSesion();

        datasource = new TpvMovilDataSource(this);
        // Opening and closing at once lets the data source do its open-time work without keeping a
        // connection; deleteDataBase repeats the same pair after removing the file.
        datasource.open();
        datasource.close();



        // Passing false lets a remembered user's name and password fill the fields.
        inicializaCampos(false);

        try {
            // Extras from the caller win over the remembered user. When they are absent,
            // getStringExtra returns null and trim throws; the catch then only logs, leaving
            // whatever had been set before the failure.
            String usuario = getIntent().getStringExtra("usuario");
            String contrasena = getIntent().getStringExtra("contrasena");
            txtUsuario.setText(usuario.trim());
            txtPassword.setText(contrasena.trim());

            // Remember is ticked only when both values are non-blank after trimming; for example,
            // a user with an empty password leaves the checkbox as inicializaCampos left it.
            if (!usuario.trim().equals("") && !contrasena.trim().equals("")) {
                chkRemember.setChecked(true);
            }
        } catch (Exception ex) {
            Log.d("Error al cargar", "Los datos del usuario y contraseña no se recibieron");
        }

        try {
            preference = new Preference(getApplicationContext());
        } catch (Exception e) {
        }

        // Runtime permissions exist only above API 22. The prompt appears when any permission is
        // missing and the stored flag is still 0, so a user who granted everything once is not
        // asked again even if a permission is later revoked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!hasPermissions(this, PERMISSIONS) && preference.getPermiso() == 0) {
                preguntarPermisos();

            }
        }

        // Html.fromHtml renders the bold tag, so only the "Términos y condiciones" part shows in
        // bold.
        textTerminos.setText(Html.fromHtml("Acepto los <b>Términos y condiciones</b> "));

        // The terms row appears only for evc version 2 and only until terms are recorded as
        // accepted. Once they are, the row is hidden and the box is pre-ticked.
        if (appConfig.getEvc_version() == 2) {
            if (preference.getTerminos() == 0) {
                contentTerminos.setVisibility(View.VISIBLE);
                checkTermino.setChecked(false);
            } else {
                contentTerminos.setVisibility(View.GONE);
                checkTermino.setChecked(true);
            }
        }

        // Sets the user agent that osmdroid sends with map tile requests; it must be set before
        // any map view loads tiles.
        org.osmdroid.config.Configuration.getInstance().setUserAgentValue("com.alrerix.demo.fensmovil");
        checkUpdates();

        // Watches power-save mode changes for as long as this activity lives, and reacts only
        // while the app process is in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            powerSaverChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // getMyMemoryState fills the supplied info object with this process's current
                    // importance, which is all that is read from it.
                    ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
                    ActivityManager.getMyMemoryState(myProcess);

                    boolean isInForeground = myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    if (isInForeground) {
                        PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);

                        String packageName = context.getPackageName();

                        // Power saving is on and the app is not exempt from battery optimisation,
                        // so DialogBattery is shown; in every other foreground case, an open
                        // DialogBattery is closed.
                        if (pm.isPowerSaveMode() && !pm.isIgnoringBatteryOptimizations(packageName)) {
                            Intent intent1 = new Intent(context, DialogBattery.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent1);
                        } else {
                            try {
                                // DialogBattery.actividad is a static reference that is null when
                                // no battery dialog has been shown, and the catch absorbs that
                                // case.
                                DialogBattery.actividad.finish();
                            } catch (NullPointerException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            // Registered at runtime for the power-save action only; onDestroy unregisters it.
            registerReceiver(powerSaverChangeReceiver, filter);
        }
    }

    /**
     * Returns false at the first permission not granted. A null context, a null array or an empty
     * array all return true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Explains the request first. "Aceptar" raises the system permission request with code 0,
     * "Rechazar" moves to rechazoPermisos, and tapping the icon only closes the dialog.
     */
    public void preguntarPermisos() {
        final PrettyDialog ultimoDialogoMostrado = new PrettyDialog(this);
        ultimoDialogoMostrado
                .setTitle("Permisos")
                .setMessage("Vamos a necesitar que nos ayudes dando algunas autorizaciones para el funcionamiento del sistema.")
                .setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_red, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        ultimoDialogoMostrado.dismiss();


                    }
                })
                .addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_blue,
                        new PrettyDialogCallback() {  // button OnClick method
                            @Override
                            public void onClick() {
                                ultimoDialogoMostrado.dismiss();
                                // requestPermissions is the API 23 Activity method; this is safe
                                // because onCreate calls this method only above API 22.
                                requestPermissions(PERMISSIONS, 0);
                            }
                        })
                .addButton("Rechazar", R.color.pdlg_color_white, R.color.pdlg_color_red,
                        new PrettyDialogCallback() {  // button OnClick method
                            @Override
                            public void onClick() {
                                ultimoDialogoMostrado.dismiss();
                                rechazoPermisos();

                            }
                        })
                .show();

    }

    /**
     * Second chance after a refusal: "Dar permisos" asks again with code 0, while "Cancelar"
     * closes the activity, which ends the login flow.
     */
    public void rechazoPermisos() {
        final PrettyDialog ultimoDialogoMostrado = new PrettyDialog(this);
        ultimoDialogoMostrado
                .setTitle("Permisos")
                .setMessage("Debido a que nos hacen falta permisos, no podrá seguir usando la aplicación hasta que los haya otorgado.")
                .setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_yellow, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        ultimoDialogoMostrado.dismiss();
                    }
                })
                .addButton("Dar permisos", R.color.pdlg_color_white, R.color.pdlg_color_blue,
                        new PrettyDialogCallback() {  // button OnClick method
                            @Override
                            public void onClick() {
                                ultimoDialogoMostrado.dismiss();
                                requestPermissions(PERMISSIONS, 0);
                            }
                        })
                .addButton("Cancelar", R.color.pdlg_color_white, R.color.pdlg_color_gray,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                ultimoDialogoMostrado.dismiss();
                                finish();
                            }
                        })
                .show();
    }

    /**
     * Shows the bundled terms page in the shared dialog, and the two buttons set the terms
     * checkbox that btnAceptar_click checks.
     */
    public void actionTerminos(View view) {

        dialog.setContentView(R.layout.dialog_terminos_condiciones);
        WebView webView = (WebView) dialog.findViewById(R.id.webView);
        Button aceptar = (Button) dialog.findViewById(R.id.buttonAcepto);
        Button noAceptar = (Button) dialog.findViewById(R.id.buttonNoacepto);

        // Loads the HTML from the app's assets folder, so no network is needed.
        webView.loadUrl("file:///android_asset/terminos.html");

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkTermino.setChecked(true);
                dialog.dismiss();
            }
        });
        noAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkTermino.setChecked(false);
                dialog.dismiss();
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        // Sized after show() to 95% of the screen in each direction; for example, a 1080 x 2160
        // screen gives a 1026 x 2052 window, with the int cast truncating any fraction.
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.95), (int) (getResources().getDisplayMetrics().heightPixels * 0.95));

    }

    /**
     * Prompts for an update when res is false, except when msg is exactly the message meaning the
     * version check itself failed, so a server problem is not reported as an outdated app. The
     * comparison trims msg, which must not be null.
     */
    public void updateApp(boolean res, String msg) {

        Log.d(getClass().getSimpleName(), "updateApp: " + res + " detalle V " + msg);

        if (!res && !msg.trim().equals("No se pudo comprobar la versión con el servidor, intente más tarde.")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("¡Atención!");
            builder.setMessage("Se ha detectado una nueva versión de la aplicación, por favor actualice para evitar fallos y asegurar que la aplicación funcione de forma adecuada");
            builder.setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();


                    try {
                        String packageName = getApplicationContext().getPackageName();
                        try {
                            // Tries the Play Store app URI first. If no activity can open it,
                            // startActivity throws and the same package is opened as a web page
                            // instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            builder.setNegativeButton("Mas tarde", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "Se recomienda actualizar la aplicación, este mensaje se mostrará al iniciar la app", Toast.LENGTH_SHORT).show();
                }
            });
            builder.show();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {

                boolean otorgados = grantResults.length > 0;
                for (int resultado : grantResults)
                    otorgados &= resultado == PackageManager.PERMISSION_GRANTED;
                if (otorgados) {

                    preference.setPermiso(1);
                }
                return;
            }


        }
    }


    private void checkUpdates() {
    }

    /**
     * Binds every view that the rest of the class reads and creates the reusable terms dialog. It
     * must run before any listener, text or visibility is set in onCreate.
     */
    private void initControls() {
        txtUsuario = (TextView) findViewById(R.id.txtUsuario);
        txtPassword = (TextView) findViewById(R.id.txtPassword);
        chkRemember = (CheckBox) findViewById(R.id.chkRemember);
        checkTermino = (CheckBox) findViewById(R.id.checkTermino);
        lblCrearCuenta = (TextView) findViewById(R.id.lblCrearCuenta);
        textTerminos = (TextView) findViewById(R.id.textTermi);
        contentTerminos = (RelativeLayout) findViewById(R.id.textTerminos);
        textAndroidID = (TextView) findViewById(R.id.textAndroidID);
        ivSecureCode = (ImageView)findViewById(R.id.ivSecureCode);


        // The secure-code image is shown above API 28, the same threshold at which getIMEI
        // switches to the Android ID.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

            ivSecureCode.setVisibility(View.VISIBLE);
        }

        dialog = new Dialog(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);

        return true;
    }

    /**
     * The server item opens the web-service selector. The help item opens a browser only when
     * resolveActivity finds an app, which avoids ActivityNotFoundException on devices without one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_select_ws_server:
                seleccionarWebService();
                return true;
            case R.id.menu_ayuda:
                Uri webpage = Uri.parse("http://www.help-site.example/guia/");
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                if (webIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(webIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (intentGPService != null)
            stopService(intentGPService);

        if (powerSaverChangeReceiver != null)
            unregisterReceiver(powerSaverChangeReceiver);
    }

    /**
     * Entry point of the login. It checks terms acceptance first (evc version 2 only, and only
     * until terms are recorded), then the fields. It then sends the user, the device record with
     * its identifier and an optional push token to WsLoginByEmpleado.
     */
    public void btnAceptar_click(View view) {
        if (appConfig.getEvc_version() == 2) {
            if (preference.getTerminos() == 0) {
                if (!checkTermino.isChecked()) {
                    MessageBox.infoBox(this, "Términos y condiciones", "Lamentamos que no estés de acuerdo con nuestros términos, pero de no aceptarlos, no podemos brindarte el servicio.", 1).show();
                    return;
                }
            }
        }

        if (validarCampos()) {

            userDto = new User();
            // The untrimmed text is sent, even though validarCampos trims only for its emptiness
            // check.
            userDto.setUser_name(txtUsuario.getText().toString());
            userDto.setUser_pass(txtPassword.getText().toString());
            userDto.setRememberUser(chkRemember.isChecked());
            
            // Reads the session again so the device record matches the latest session state, not
            // the one captured in onCreate.
            appSesion = datosSesionBO.getAppSesion();
            dispositivoEmpleadoDto = appSesion.getDispositivoEmpleado();
            dispositivoEmpleadoDto.setIMEI(getIMEI());
            
            task = new WsLoginByEmpleado();
            task.setApplicationContext(this);
            // Parent id 1 is passed to the task as given; its meaning lies in WsLoginByEmpleado.
            task.setParent_activity_id(1);
            task.setUserDto(userDto);

            try {
                // A failure to obtain the Firebase token is ignored, and the login goes ahead
                // without a registration id.
                String registration_id = FirebaseInstanceId.getInstance().getToken();
                task.setGoogleGcmRegID(registration_id);
            } catch (Exception ex) {
            }

            task.setDispositivoEmpleado(dispositivoEmpleadoDto);
            task.execute();


        }
    }


    /**
     * Shows the given message with two choices. "Eliminar datos" closes this screen and opens the
     * app-details settings page for the fixed package name, falling back to the general apps list
     * when that intent throws.
     */
    public void usuarioEmpresaCambiado(final String datoCambiado) {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle("Atención!");
        pDialog.setMessage(datoCambiado);

        pDialog.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_blue,
                new PrettyDialogCallback() {  // button OnClick method
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                });
        pDialog.addButton("Eliminar datos", R.color.pdlg_color_white, R.color.pdlg_color_blue,
                new PrettyDialogCallback() {  // button OnClick method
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        Toast.makeText(MainActivity.this, "Borre los datos de la aplicación", Toast.LENGTH_SHORT).show();
                        try {
                            finish();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:com.alrerix.demo.fensmovil");
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }

                    }
                });
        pDialog.show();

    }


    /**
     * Cancel button and the back key both go through the same exit confirmation.
     */
    public void btnCancelar_click(View view) {
        confirmaSalir();
    }

    @Override
    public void onBackPressed() {
        confirmaSalir();
    }

    /**
     * Sets the login fields from the remembered user. With isLoginInProcess false and remember on,
     * they are refilled; otherwise they are cleared only when the checkbox is unticked. For
     * example, after a successful login with remember ticked, the typed values stay in place. The
     * create-account link is then hidden when the session points at the production web service.
     */
    public void inicializaCampos(boolean isLoginInProcess) {
        if (appSesion.getUser_2() == null) {
            txtUsuario.setText("");
            txtPassword.setText("");
            chkRemember.setChecked(false);
        } else {
            if (appSesion.getUser_2().isRememberUser()
                    && isLoginInProcess == false) {
                txtUsuario.setText(appSesion.getUser_2().getUser_name());
                txtPassword.setText(appSesion.getUser_2().getUser_pass());
                chkRemember.setChecked(true);
            } else if (!chkRemember.isChecked()) {
                txtUsuario.setText("");
                txtPassword.setText("");
                chkRemember.setChecked(false);
            }


        }


        //Si la URL del servidor apunta a la URL real de producción Ocultamos el link a crear una cuenta nueva en el sistema administrativo web...
        if (appSesion.getUrlWS_SCTPOS().equals(Configuration.URL_WS_PRODUCTIVO)) {
            try {
                lblCrearCuenta.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Reinicia la aplicación manualmente!", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Checks both fields before reporting, so a blank user and a blank password give one toast
     * with two lines. Input made only of spaces counts as blank.
     */
    public boolean validarCampos() {
        boolean esValido = true;
        String campo;
        String msg = "";


        campo = txtUsuario.getText().toString().trim();
        if ("".equals(campo)) {
            esValido = false;
            msg += "El dato Usuario no puede estar vacío.\n";
        }
        campo = txtPassword.getText().toString().trim();
        if ("".equals(campo)) {
            esValido = false;
            msg += "El dato Contraseña no puede estar vacío.\n";
        }
        if (esValido == false) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
        return esValido;
    }


    //funcion para salir del formulario de login
    public void confirmaSalir() {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle("Salir de Aplicación");
        pDialog.setMessage("¿Seguro que sedesa salir?");

        pDialog.addButton("Sí, salir", R.color.pdlg_color_white, R.color.pdlg_color_blue,
                new PrettyDialogCallback() {  // button OnClick method
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        finish();
                    }
                });

        pDialog.addButton("No", R.color.pdlg_color_white, R.color.pdlg_color_blue,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                });
        pDialog.show();
    }


    /**
     * Called with a successful server response. It stores user, device, branch and employee data
     * on the application-wide session, and merges the response's permissions into the stored
     * PermisoAplicacionMovil record. It then refreshes prepaid credit data, records schedules and
     * folios, starts the envíos configuration request and opens MenuPrincipal.
     */
    public void login_exito(final LoginEmpleadoMovilResponse resp) {

        //Lograste acceder correctamente...
        inicializaCampos(true);
        userDto.setIdUser(resp.getWsItemEmpleado().getIdEmpleado());
        // From here on, appSesion is the application object itself, so the values set below are
        // visible to every later screen.
        appSesion = (DatosSesion) getApplicationContext();
        appSesion.setUser(userDto);
        appSesion.setDispositivoEmpleado(dispositivoEmpleadoDto);
        appSesion.setDatosEmpresa(resp.getWsItemSucursal());
        appSesion.setIdEmpleado(resp.getWsItemEmpleado().getIdEmpleado());
        appSesion.setDatosServicio(resp.getWsItemTipoServicio());
        // The commission value goes through Double.valueOf and is narrowed to float for the
        // session.
        appSesion.setPorcentajeComisionEmpleado(Double.valueOf(resp.getWsItemEmpleado().getPorcentajeComision()).floatValue());


        // Reuses the stored record so fields the response does not set keep their earlier values.
        // When nothing is stored, a fresh record with id -1 is used.
        PermisoAplicacionMovilBO bo = new PermisoAplicacionMovilBO(this);
        PermisoAplicacionMovil permisosAplicacion = bo.getPermisosAplicacion();
        if (permisosAplicacion == null) {
            permisosAplicacion = new PermisoAplicacionMovil();
            permisosAplicacion.setIdPermisoAplicacion(-1);
        }

        permisosAplicacion.setPermisoVentaRapida(resp.getWsItemEmpleado().getPermisoVentaRapida());
        permisosAplicacion.setPermisoVentaCredito(resp.getWsItemEmpleado().getPermisoVentaCredito());
        // The logo path is replaced only by a non-blank value, so an empty one in the response
        // keeps the logo already stored.
        if (resp.getWsItemSucursal().getRutaLogo() != null && !resp.getWsItemSucursal().getRutaLogo().trim().equals("")) {
            permisosAplicacion.setRutaLogo(resp.getWsItemSucursal().getRutaLogo());
        }

        // This timestamp is what login_offline later measures the seven-day limit against.
        appSesion.setFechaUltimaConexion(new Date());
        appSesion.setFacturacionActiva(resp.getWsItemSucursal().getFactura_activa());

        /**
         * Definimos si se activa o no la forma para realizar cobros con tarjeta a nivel empresa.
         */
        appSesion.setCobroTarjetaActiva(resp.getWsItemSucursal().getCobro_tarjeta_activa());


        appSesion.setTiempo_minutos_actualiza_estatus(resp.getTiempoEstatus());

        /**
         * Definimos el tiempo para emitir recordatorios
         */
        appSesion.setTiempo_minutos_actualiza_estatus_recordatorio(resp.getTiempoRecordatorio() > 0 ? resp.getTiempoRecordatorio() : 5);

        permisosAplicacion.setRolEmpleado(resp.getWsItemEmpleado().getIdMovilEmpleadoRol());

        permisosAplicacion.setTrabajarFueraLinea(resp.getWsItemEmpleado().getTrabajaFueraLinea());
        permisosAplicacion.setClienteCodigoBarras(resp.getWsItemEmpleado().getClientesCodigoBarras());
        permisosAplicacion.setDistanciaObligatoria(resp.getWsItemEmpleado().getDistanciaObligatoria());
        permisosAplicacion.setPrecioCompra(resp.getWsItemEmpleado().getPrecioCompra());
        permisosAplicacion.setRfcPorNip(resp.getWsItemSucursal().getRfcPorNipCodigo());
        permisosAplicacion.setPermisoAccionesCliente(resp.getWsItemEmpleado().getPermisoAccionesClientes());
        permisosAplicacion.setPrintTkProds(resp.getWsItemSucursal().getPrintTkProds());
        permisosAplicacion.setPermisoVentaConsigna(resp.getWsItemEmpleado().getPermisoVentaConsigna());

        permisosAplicacion.setComisionConsigna(resp.getWsItemEmpleado().getComisionConsigna());

        //Nivel personalizacion de los tickets moviles
        permisosAplicacion.setTkMovilTipo(resp.getWsItemSucursal().getTkMovilTipo());
        permisosAplicacion.setTkMovilPorMarca(resp.getWsItemSucursal().getTkMovilPorMarca());
        permisosAplicacion.setTkMovilMostrarZona(resp.getWsItemSucursal().getTkMovilMostrarZona());
        permisosAplicacion.setTkMovilMostrarFolio(resp.getWsItemSucursal().getTkMovilMostrarFolio());

        // The region is optional. When it is absent, the stored region name and description keep
        // their previous values.
        if (resp.getWsItemRegion() != null) {
            permisosAplicacion.setRegionNombre(resp.getWsItemRegion().getNombre());
            permisosAplicacion.setRegionDescripcion(resp.getWsItemRegion().getDescripcion());
        }

        permisosAplicacion.setPermisoDevoluciones(resp.getWsItemEmpleado().getPermisoDevoluciones());

        //Permiso relacionado al inventario autoservicio.
        permisosAplicacion.setPermisoAutoServInventario(resp.getWsItemEmpleado().getPermisoAutoServInventario());

        //Permiso para no permitir cobros parciales
        permisosAplicacion.setPermisoNoCobroParcial(resp.getWsItemEmpleado().getPermisoNoCobroParcial());

        permisosAplicacion.setPermisoVerProveedores(resp.getWsItemEmpleado().getPermisoVerProveedores());

        //Fecha y hora del último inventario inicial
        permisosAplicacion.setFechaHoraUltimoInventarioInicial(DateManage.parseDateWs(resp.getFechaHoraUltimoInventarioInicial()));

        permisosAplicacion.setIntervaloUbicacionSegundos(resp.getWsItemEmpleado().getIntervaloUbicacionSegundos());

        //Permiso de cancelación de cobros
        permisosAplicacion.setPermisoCancelacionCobros(resp.getWsItemEmpleado().getPermisoCancelacionCobros());

        //Se agrega simbolo y clave de moneda
        if (resp.getWsItemEmpleado().getMonedaClave() != null) {
            permisosAplicacion.setMonedaClave(StringManage.getValidString(resp.getWsItemEmpleado().getMonedaClave()));
        }
        if (resp.getWsItemEmpleado().getMonedaSimbolo() != null) {
            permisosAplicacion.setMonedaSimbolo(StringManage.getValidString(resp.getWsItemEmpleado().getMonedaSimbolo()));
        }


        //Se agrega acceso a los menus de administración
        permisosAplicacion.setAccesoAdministracion(resp.getWsItemEmpleado().getAccesoAdministracion());

        //Se agrega IdEmpleado
        permisosAplicacion.setIdEmpleado(resp.getWsItemEmpleado().getIdEmpleado());

        //Utilidad para el corte de caja.
        permisosAplicacion.setUtilidadCorteCaja(resp.getWsItemEmpleado().getUtilidadCorteCaja());

        //Se agrega la configuración para mostrar la descripción (nombre del producto)
        permisosAplicacion.setMostrarDesProducto(resp.getWsItemSucursal().getMostrar_descripcion_producto());
        //Se agrega la configuración para mostrar la clave del cliente
        permisosAplicacion.setMostrarClaveCliente(resp.getWsItemSucursal().getMostrar_clave_cliente());
        permisosAplicacion.setMostrarClaveProducto(resp.getWsItemSucursal().getMostrar_clave_producto());

        permisosAplicacion.setAccesoControlFlotas(resp.getWsItemEmpleado().getAccesoControlFlota());

        //Se agrega configuración para indicar la forma de levantar un pedido de venta.
        permisosAplicacion.setTipoLevantarPedido(resp.getWsItemEmpleado().getTipoLevantarPedido());
        Log.d("TipoLevantarPedido", "::::::::::====>>>> " + resp.getWsItemEmpleado().getTipoLevantarPedido());

        //Se agrega configuración permiso necesario para validar el stock real de un producto en un pedido de venta.
        permisosAplicacion.setPermisoValidaStockAlmacen(resp.getWsItemEmpleado().getPermisoValidarStockAlmance());

        //Se agrega configuración para mostrar/imprimir la dirección del cliente en un pedido de venta
        permisosAplicacion.setDireccionClientePedido(resp.getWsItemSucursal().getImprimirDireccionCliente());

        //Permiso en el ticket movil para validar si el cliente recibe o no visitas...
        permisosAplicacion.setPermisoValidaClienteDia(resp.getWsItemEmpleado().getPermisoValidaClienteDia());

        //Permiso para poder solicitar un aumento de credito al limite asignado al cliente.
        permisosAplicacion.setPermisoSolicitarAumentoCredito(resp.getWsItemEmpleado().getPermisoAutorizacionAumentoCredito());

        //Permiso evidencia abonos
        permisosAplicacion.setPermisoEvidenciaAbonos(resp.getWsItemSucursal().getPermisoEvidenciaAbonos());

        //Permiso para repetir productos de un cliente
        permisosAplicacion.setPermisoRepetirProductosVenta(resp.getWsItemSucursal().getPermisoRepetirProductosVenta());

        //Permiso de descuentos para regalar un producto
        permisosAplicacion.setDescuentoRelago(resp.getWsItemSucursal().getPermisoDescuentoRegalo());

        //addendas
        permisosAplicacion.setAddendasPermitidas(resp.getWsItemSucursal().getAddendasPermitidas());

        //Permiso “Ver contacto de cliente”
        permisosAplicacion.setMostrarContactoCliente(resp.getWsItemSucursal().getMostrarContactoCliente());

        //Permiso “Ver teléfono de sucursal”
        permisosAplicacion.setMostrarTelefonoSucursal(resp.getWsItemSucursal().getMostrarTelefonoSucursal());

        //Cronometro
        permisosAplicacion.setCronometroAutomatico(resp.getWsItemEmpleado().getPermisoCronometroAutomatico());
        //mostrarCobroDirecto
        permisosAplicacion.setMostrarCobroDirecto(resp.getWsItemSucursal().getMostrarCobroDirecto());
        //permisoNoAppImpuestos
        permisosAplicacion.setNoPermitirAnadirImpuesto(resp.getWsItemSucursal().getNoPermitirAnadirImpuesto());
        //Ruta automatica
        permisosAplicacion.setPermisoRutaAutomatica(resp.getWsItemSucursal().getPermisoRutaAutomatica());
        //CIV
        permisosAplicacion.setPermisoCIV(resp.getWsItemSucursal().getPermisoCIV());
        //Dias Sync Ped
        permisosAplicacion.setDiasSyncPedidos(resp.getWsItemSucursal().getDiasSyncPedidos());
        //Descuento
        permisosAplicacion.setDesgloseDescuentoPrecioEspecial(resp.getWsItemSucursal().getDesgloseDescuentoPrecioEspecial());

        permisosAplicacion.setAccesoImpresion(resp.getWsItemSucursal().getAccesoImpresionEvc());

        permisosAplicacion.setProductosVirtuales(resp.getWsItemSucursal().getPermisoProductosVirtuales());

        permisosAplicacion.setPermisoUsados(resp.getWsItemSucursal().getPermisoUsados());
        permisosAplicacion.setPermisoSeriales(resp.getWsItemSucursal().getPermisoSeriales());


        permisosAplicacion.setPermisoKepler(resp.getWsItemSucursal().getPermisoKepler());

        permisosAplicacion.setRutaEmpleado(resp.getWsItemEmpleado().getRutaEmpleado());

        permisosAplicacion.setValidacionExistenciaAlmacenEmpleado(resp.getWsItemSucursal().getValidacionExistenciaAlmacenEmpleado());

        permisosAplicacion.setValidacionInventarioEntrega(resp.getWsItemSucursal().getValidacionInventarioEntrega());

        permisosAplicacion.setPermisoImpuestoAutomatico(resp.getWsItemSucursal().getPermisoImpuestoAutomatico());

        permisosAplicacion.setCalculoPedido(resp.getWsItemSucursal().getCalculoPedido());

        permisosAplicacion.setCancelaCalculoPedido(resp.getWsItemSucursal().getCancelaCalculoPedido());

        permisosAplicacion.setPermisoHonduras(resp.getWsItemSucursal().getPermisoHonduras());

        permisosAplicacion.setConsultarEtiqueta(resp.getWsItemSucursal().getConsultarEtiqueta());

        // All the fields above are written in this one call, so the stored permissions change only
        // after the whole response has been applied.
        bo.updateOrCreate(permisosAplicacion);


        Intent intent = new Intent(this, MenuPrincipal.class);
        // Only this online path sets the extra; both offline paths open MenuPrincipal without it.
        intent.putExtra("loginOnLineExitoso", true);

        //Actualizamos y calculamos  el consumo de datos del día, cuando el tipo de consumo por servicio sea de prepago
        DatosCobroMovilDaoImpl dao = new DatosCobroMovilDaoImpl(this);
        // Credit data is updated only when a local row already exists. Online, the balance comes
        // straight from the server, with no local subtraction.
        if (dao.getCount() > 0) {
            DatosCobroMovilBO boDatosCobro = new DatosCobroMovilBO(this);

            DatosCorboMovil datosCobro = boDatosCobro.getDatosCobro();

            datosCobro.setCreditos(resp.getWsItemSucursal().getCreditosOperacionDisponibles());
            datosCobro.setTipoCobro(resp.getWsItemSucursal().getTipoConsumoServicio());

            // Charge type 1 bills once per calendar day: dates are compared as human-readable
            // strings, so a second login on the same day skips the charge and the log entry.
            if (datosCobro.getTipoCobro() == 1) {
                String hoy = DateManage.dateToHumanReadableString(new Date());
                String ult = DateManage.dateToHumanReadableString(datosCobro.getFechaUltimoLogin());
                if (!hoy.trim().equals(ult)) {
                    //Registramos el consumo por login del día
                    datosCobro.setFechaUltimoLogin(new Date());

                    // The count of logins without credit grows on each billed day with a balance
                    // of zero or less, and goes back to 0 on any billed day with a positive
                    // balance.
                    if (datosCobro.getCreditos() <= 0) {
                        datosCobro.setAccesosSinCreditos(datosCobro.getAccesosSinCreditos() + 1);

                        final int MAX_SIN_CREDITOS = 3;
                        if (datosCobro.getAccesosSinCreditos() > MAX_SIN_CREDITOS) {
                            datosCobro.getAccesosSinCreditos();
                        }
                    } else {
                        datosCobro.setAccesosSinCreditos(0);
                    }

                    // Log entry for the daily login charge: quantity 2, type 2, status 1, no
                    // client or prospect and a zero amount, tied to the company and employee just
                    // stored in the session.
                    BitacoraCreditoOperacionMovil registro = new BitacoraCreditoOperacionMovil();
                    registro.setCantidad(2);
                    registro.setComentarios("Consumo datos por login del día "
                            + DateManage.dateToHumanReadableString(new Date()));
                    registro.setFechaHora(new Date());
                    registro.setFolioMovil("S/F");
                    registro.setIdCliente(0);
                    registro.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                    registro.setIdEstatus(1);
                    registro.setIdProspecto(0);
                    registro.setIdUsuario(appSesion.getIdEmpleado());
                    registro.setMontoOperacion(0);
                    registro.setNombreCliente("");
                    registro.setTipo(2);

                    BitacoraCreditoOperacionMovilDaoImpl bitacoraDAO = new BitacoraCreditoOperacionMovilDaoImpl(this);
                    bitacoraDAO.insert(registro);
                } else {
                    if (datosCobro.getCreditos() <= 0) {

                        if (datosCobro.getAccesosSinCreditos() > 3) {
                            datosCobro.getAccesosSinCreditos();
                        }
                    }
                }

            }

            // Saved even when the charge type is not 1, so the server's credit balance and charge
            // type are always stored.
            boDatosCobro.updateOrCreate(datosCobro);
        }

        //Se registran los horarios laborales del empleado.
        HorarioDetalleMovilBO horarioDetalleMovilBO = new HorarioDetalleMovilBO(MainActivity.this);
        // Stores the work schedule and the available folios from the same response before the menu
        // opens.
        horarioDetalleMovilBO.registrarHorarioLaboralEmpleado(resp);

        //Se registran los folios disponibles al empleado movil
        FoliosMovilEmpleadoBO folioEmpleadoBO = new FoliosMovilEmpleadoBO(MainActivity.this);
        folioEmpleadoBO.registrarFolioMovilEmpleado(resp);

        //Se obtiene la configuración de envíos móviles.
        GetConfiguracionesEnviosPuriffic getConfiguracionesEnviosPuriffic = new GetConfiguracionesEnviosPuriffic(this);
        getConfiguracionesEnviosPuriffic.setApplicationContext(this);
        // Runs asynchronously; the menu starts without waiting for it.
        getConfiguracionesEnviosPuriffic.execute();


        // This activity is not finished, so going back from the menu returns to the login screen.
        startActivity(intent);

    }


    /**
     * A message containing "reporte de robo" leads to a dialog that cannot be cancelled, whose
     * button runs deleteDataBase. Any other error is shown as it is in an info box.
     */
    public void login_error(final LoginEmpleadoMovilResponse resp) {

        if (resp.getMsgError().contains("reporte de robo")) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Error al iniciar sesión");
            alertDialog.setMessage("El dispositivo tiene reporte de robo");
            alertDialog.setCancelable(false);
            alertDialog.setNeutralButton("Aceptar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            deleteDataBase();

                        }
                    });
            alertDialog.show();
        } else {
            MessageBox.infoBox(this, "Error al iniciar sesion", resp.getMsgError(), 1).show();
        }
    }

    /**
     * Offline entry: the typed name and password must match the offline copy exactly, case
     * included. Otherwise a connectivity notice is shown, since the user cannot be validated
     * without the server.
     */
    public void login_offline() {

        if (appSesion.getDatosSesionOffLine().getUser_name().equals(userDto.getUser_name())
                && appSesion.getDatosSesionOffLine().getUser_pass().equals(userDto.getUser_pass())) {

            // restarFechas counts both end days, so a connection five days ago gives 6 and is
            // allowed, while six days ago gives 7 and is refused.
            if (restarFechas(appSesion.getFechaUltimaConexion(), new Date()) < 7) {
                //Se puede entrar offline
                inicializaCampos(true);
                appSesion.getDatosSesionOffLine().setSesionOffLine(true);
                userDto.setIdUser(appSesion.getDatosSesionOffLine().getIdUser());

                // Without branch data, a placeholder holding only the company id is stored,
                // because the offline credit log reads getDatosEmpresa().getIdEmpresa().
                if (appSesion.getDatosEmpresa() == null) {
                    WsItemSucursal sucursalTemporal = new WsItemSucursal();
                    sucursalTemporal.setIdEmpresa(appSesion.getDatosSesionOffLine().getIdEmpresa());
                    appSesion.setDatosEmpresa(sucursalTemporal);
                }


                appSesion = (DatosSesion) getApplicationContext();
                appSesion.setUser(userDto);
                appSesion.setDispositivoEmpleado(dispositivoEmpleadoDto);
                appSesion.setIdEmpleado(appSesion.getDatosSesionOffLine().getIdEmpleado());
                appSesion.setDatosServicio(appSesion.getDatosSesionOffLine().getDatosServicio());
                appSesion.setPorcentajeComisionEmpleado(appSesion.getDatosSesionOffLine().getPorcentajeComisionEmpleado());
                appSesion.setFacturacionActiva(appSesion.getDatosSesionOffLine().getFacturacionActiva());

                /**
                 * Definimos si se activa o no la forma para realizar cobros con tarjeta a nivel empresa.
                 */
                appSesion.setCobroTarjetaActiva(appSesion.getDatosSesionOffLine().getCobroTarjetaActiva());

                // The choice of path follows the trabajar-fuera-de-línea flag that login_exito
                // last stored in the permission record.
                if (getAdministracion().getTrabajarFueraLinea() == 1) {
                    entrarOFFLINEFueraLinea();
                } else {
                    entrarOFFLINE();
                }

            } else {
                Toast.makeText(this, "Han pasado 7 o más días desde la última conexión con la consola, debes conectarte a internet para poder entrar", Toast.LENGTH_SHORT).show();
            }
        } else {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención");
            pDialog.setMessage("Por el momento no detectamos que tengas conexión a internet o es inestable, por favor cambia de conexión o inténtalo más tarde. La conexión es necesaria para validar tu usuario.");
            pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_yellow, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    pDialog.dismiss();
                }
            });
            pDialog.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_blue,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    });
            pDialog.show();
        }
    }


    //Nos devuelve los días transcurridos entre dos fechas...
    public static int restarFechas(Date dateIni, Date dateFin) {
        int difEnDias = 0;

        GregorianCalendar finicio = new GregorianCalendar();
        finicio.setTime(dateIni);

        GregorianCalendar ffin = new GregorianCalendar();
        ffin.setTime(dateFin);

        if (ffin.get(Calendar.YEAR) == finicio.get(Calendar.YEAR)) {
            // si estan en el mismo año
            // la diferencia es sencilla
            difEnDias = (ffin.get(Calendar.DAY_OF_YEAR)
                    - finicio.get(Calendar.DAY_OF_YEAR)) + 1;
        } else {
            // si están en diferente año se suman los días de cada año,
            // pues los bisiestos duran 366 días el resto 365:
            difEnDias = 0;
            // Across years, the loop adds the days left in the first year plus one, every full
            // middle year (366 when leap), and the final year's day-of-year. For example, Dec 30
            // (day 364 of a 365-day year) to Jan 2 gives (1 + 1) + 2 = 4.
            for (int i = 0; i <= ffin.get(Calendar.YEAR)
                    - finicio.get(Calendar.YEAR); i++) {
                int diasAnioI = 0;
                if (finicio.isLeapYear(finicio.get(Calendar.YEAR) + i)) {
                    diasAnioI = 366;
                } else {
                    diasAnioI = 365;
                }

                if (i == 0) {// si es el año de fecha inicial => le resto los
                    // dias del año que han transcurrido
                    difEnDias++;// quiere decir que tengo que contar el año
                    // actual osea el dia final
                    difEnDias += (diasAnioI - finicio.get(Calendar.DAY_OF_YEAR));
                } else if (i == ffin.get(Calendar.YEAR)
                        - finicio.get(Calendar.YEAR)) {
                    // si es el año final sumo los días transcurridos de ese año
                    difEnDias += ffin.get(Calendar.DAY_OF_YEAR);
                } else {// si es un año intermedio tengo que sumar todos los
                    // días del año
                    difEnDias += diasAnioI;
                }
            }
        }// fin else comparando años

        Log.d("Dias", "Dias transcurridos:" + difEnDias);

        return difEnDias;
    }


    /**
     * Offline entry for employees allowed to work offline. With no server balance available, the
     * daily login charge is taken locally from the stored credits, then the record is saved and
     * the menu opens.
     */
    private void entrarOFFLINEFueraLinea() {
        DatosCobroMovilBO bo = new DatosCobroMovilBO(this);
        DatosCorboMovil datosCobro = bo.getDatosCobro();
        if (datosCobro.getTipoCobro() == 1) {
            String hoy = DateManage.dateToHumanReadableString(new Date());
            String ult = DateManage.dateToHumanReadableString(datosCobro.getFechaUltimoLogin());
            if (!hoy.trim().equals(ult)) {
                //Consumimos por login del día
                datosCobro.setCreditos(datosCobro.getCreditos() - 2);
                datosCobro.setFechaUltimoLogin(new Date());

                if (datosCobro.getCreditos() <= 0) {
                    datosCobro.setAccesosSinCreditos(datosCobro.getAccesosSinCreditos() + 1);

                    final int MAX_SIN_CREDITOS = 3;
                    if (datosCobro.getAccesosSinCreditos() > MAX_SIN_CREDITOS) {
                        datosCobro.getAccesosSinCreditos();
                    }
                } else {
                    datosCobro.setAccesosSinCreditos(0);
                }


                // Same log entry the online path writes, so local and server-side charges look
                // alike in the log.
                BitacoraCreditoOperacionMovil registro = new BitacoraCreditoOperacionMovil();
                registro.setCantidad(2);
                registro.setComentarios("Consumo datos por login del día "
                        + DateManage.dateToHumanReadableString(new Date()));
                registro.setFechaHora(new Date());
                registro.setFolioMovil("S/F");
                registro.setIdCliente(0);
                registro.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                registro.setIdEstatus(1);
                registro.setIdProspecto(0);
                registro.setIdUsuario(appSesion.getIdEmpleado());
                registro.setMontoOperacion(0);
                registro.setNombreCliente("");
                registro.setTipo(2);

                BitacoraCreditoOperacionMovilDaoImpl bitacoraDAO = new BitacoraCreditoOperacionMovilDaoImpl(this);
                bitacoraDAO.insert(registro);
            } else {
                if (datosCobro.getCreditos() <= 0) {

                    if (datosCobro.getAccesosSinCreditos() > 3) {
                        datosCobro.getAccesosSinCreditos();
                    }
                }
            }

        }

        //Actualizamos y calculamos  el consumo de datos del día, cuando el tipo de consumo por servicio sea de prepago
        bo.updateOrCreate(datosCobro);


        //Se puede entrar offline
        Intent intent=new Intent(this, MenuPrincipal.class);
        startActivity(intent);
    }

    /**
     * Standard offline entry. It bills the same daily 2-credit charge from the stored balance,
     * writes the same log entry, saves the credit record and opens the menu.
     */
    private void entrarOFFLINE() {
        DatosCobroMovilBO bo = new DatosCobroMovilBO(this);
        DatosCorboMovil datosCobro = bo.getDatosCobro();
        if (datosCobro.getTipoCobro() == 1) {
            String hoy = DateManage.dateToHumanReadableString(new Date());
            String ult = DateManage.dateToHumanReadableString(datosCobro.getFechaUltimoLogin());
            if (!hoy.trim().equals(ult)) {
                //Consumimos por login del día
                datosCobro.setCreditos(datosCobro.getCreditos() - 2);
                datosCobro.setFechaUltimoLogin(new Date());

                if (datosCobro.getCreditos() <= 0) {
                    datosCobro.setAccesosSinCreditos(datosCobro.getAccesosSinCreditos() + 1);

                    final int MAX_SIN_CREDITOS = 3;
                    if (datosCobro.getAccesosSinCreditos() > MAX_SIN_CREDITOS) {
                        datosCobro.getAccesosSinCreditos();
                    }
                } else {
                    datosCobro.setAccesosSinCreditos(0);
                }


                BitacoraCreditoOperacionMovil registro = new BitacoraCreditoOperacionMovil();
                registro.setCantidad(2);
                registro.setComentarios("Consumo datos por login del día "
                        + DateManage.dateToHumanReadableString(new Date()));
                registro.setFechaHora(new Date());
                registro.setFolioMovil("S/F");
                registro.setIdCliente(0);
                registro.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                registro.setIdEstatus(1);
                registro.setIdProspecto(0);
                registro.setIdUsuario(appSesion.getIdEmpleado());
                registro.setMontoOperacion(0);
                registro.setNombreCliente("");
                registro.setTipo(2);

                // The log entry is inserted only on the first login of the day, inside the same
                // branch as the charge.
                BitacoraCreditoOperacionMovilDaoImpl bitacoraDAO = new BitacoraCreditoOperacionMovilDaoImpl(this);
                bitacoraDAO.insert(registro);
            } else {
                if (datosCobro.getCreditos() <= 0) {

                    if (datosCobro.getAccesosSinCreditos() > 3) {
                        datosCobro.getAccesosSinCreditos();
                    }
                }
            }

        }

        //Actualizamos y calculamos  el consumo de datos del día, cuando el tipo de consumo por servicio sea de prepago
        bo.updateOrCreate(datosCobro);


        Intent intent = new Intent(this, MenuPrincipal.class);
        startActivity(intent);

    }

    /**
     * Returns the identifier sent as the device IMEI. Above API 28 it is the Android ID cut to its
     * first 15 characters, the length of an IMEI. Below that it is the telephony device id, which
     * needs READ_PHONE_STATE. When that permission is missing, a SecurityException is caught and
     * the empty string is returned.
     */
    public String getIMEI() {
        String deviceId = "";

        if (Build.VERSION.SDK_INT > 28) {
            deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
            deviceId = deviceId.substring(0,15);
        }else {

            try {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
            } catch (java.lang.SecurityException ex) {
                Toast.makeText(this, "ATENCIÓN: No se pudo recuperar el IMEI del dispositivo.", Toast.LENGTH_LONG).show();
                Log.d(this.getClass().getSimpleName(), "No se pudo recuperar el IMEI del dispositivo.");
                ex.printStackTrace();
            }
        }



        return deviceId;
    }

    /**
     * Offers production, test or a custom server, with the current one preselected. Any URL that
     * matches neither constant preselects "Otra".
     */
    private void seleccionarWebService() {
        CharSequence[] items = {"Producción", "Pruebas", "Otra"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecciona Conexión a servidor:");

        int selected = 2;
        if (appSesion.getUrlWS_SCTPOS().equals(Configuration.URL_WS_PRODUCTIVO))
            selected = 0;

        if (appSesion.getUrlWS_SCTPOS().equals(Configuration.URL_WS_PRUEBAS))
            selected = 1;

        builder.setSingleChoiceItems(items, selected,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        dialog.dismiss();
                        // Production hides the create-account link and test shows it, matching the
                        // rule in inicializaCampos. "Otra" goes on to the URL capture dialog,
                        // which shows its own result.
                        switch (item) {
                            default:
                                break;
                            case 0:
                                appSesion.setUrlWS_SCTPOS(Configuration.URL_WS_PRODUCTIVO);
                                lblCrearCuenta.setVisibility(View.GONE);
                                break;
                            case 1:
                                appSesion.setUrlWS_SCTPOS(Configuration.URL_WS_PRUEBAS);
                                lblCrearCuenta.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                capturaUrlWebServicePersonalizado();
                                break;
                        }

                        if (item == 0 || item == 1) {
                            MessageBox.infoBox(MainActivity.this, "Conexión seleccionada", "A partir de este momento las peticiones al servidor se dirigen a: \n\n" + appSesion.getUrlWS_SCTPOS(), 0).show();
                        }

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Changes the server URL only when the text passes isValidString, is accepted by Apache
     * UrlValidator (default schemes http, https and ftp) and ends in "WSDL" in any case. For
     * example, a service address ending in "?wsdl" is accepted, while the same address without it
     * is rejected and the old URL stays.
     */
    private void capturaUrlWebServicePersonalizado() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Captura URL a Web Service");
        alert.setMessage("Captura la URL completa hacia la definición del web service (WSDL): ");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        input.setText("");
        alert.setView(input);
        alert.setIcon(R.drawable.ic_info);

        alert.setPositiveButton("Aplicar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String urlWebService = input.getText().toString();
                MessageBox messageBox = new MessageBox(MainActivity.this);

                if (new GenericValidator().isValidString(urlWebService)) {
                    dialog.dismiss();
                    if (new UrlValidator().isValid(urlWebService) && urlWebService.toUpperCase().endsWith("WSDL")) {
                        //Configuramos la URL
                        appSesion.setUrlWS_SCTPOS(urlWebService);
                        messageBox.infoBoxAction(MainActivity.this, "URL válida", "Se ha reconocido la URL como válida, el aplicativo ahora se comunicará con: \n\n" + appSesion.getUrlWS_SCTPOS(), 0, "Continuar").show();

                    } else {
                        messageBox.infoBoxAction(MainActivity.this, "Inválido", "No se específico una URL de definición para Web Service válida. Se continuará usando la configurada anteriormente: \n\n" + appSesion.getUrlWS_SCTPOS(), 1, "Ok").show();
                    }
                } else {
                    dialog.dismiss();
                    messageBox.infoBoxAction(MainActivity.this, "Inválido", "No se específico una URL. Se continuará usando la configurada anteriormente: \n\n" + appSesion.getUrlWS_SCTPOS(), 1, "Ok").show();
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
     * Shows a notice, then deletes the local database and lets the data source recreate it. It
     * also overwrites the stored credentials with placeholders and turns remember off. The notice
     * does not block, so the deletion runs right after it appears; its OK button or the back key
     * relaunches the app.
     */
    public void deleteDataBase() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("TPV informa..");
        alertDialog.setMessage("Eliminando la cuenta desde servidor...");
        alertDialog.setButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                        // The launch intent with CLEAR_TOP starts the app from its entry activity
                        // again after the wipe.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    finish();
                    dialog.dismiss();
                    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                // Returning false leaves key handling to the dialog's normal processing after the
                // relaunch.
                return false;
            }
        });
        alertDialog.show();

        if (appConfig.getBdName() != null) {
            DATABASE_NAME = appConfig.getBdName();
        }
        if (appConfig.getRepositorioBD() != null) {
            DATABASE_PATH = appConfig.getRepositorioBD() + File.separator + DATABASE_NAME;
        }

        // Uses the path built from appConfig. If the repository path is null, the value set by an
        // earlier call, or "", is used.
        deleteDatabase(DATABASE_PATH);

        datasource = new TpvMovilDataSource(this);
        datasource.open();
        datasource.close();

        DatosSesionBO bo = new DatosSesionBO(this, this);
        // Any exception here, such as no stored user, is ignored; in that case the database is
        // still wiped but the stored preferences stay unchanged.
        try {
            appSesion.getUser_2().setUser_name("XXXX");
            appSesion.getUser_2().setUser_pass("XXXX");
            appSesion.getUser_2().setRememberUser(false);

            bo.savePreferences();
        } catch (Exception e) {

        }

    }


    private void forzarHoraAutomatica() {
        /*
         * Check system settings whether date-time is set to auto
         */
        if (Settings.System.getString(getContentResolver(), "auto_time")
                .contentEquals("0")) {

            Settings.System.putString(getContentResolver(), "auto_time",
                    "1");
        }

        Date date = new Date(System.currentTimeMillis());
        Log.d("Date", date.toString());
    }

    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getSharedPreferences(
                MenuPrincipal.class.getSimpleName(), Context.MODE_PRIVATE);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        if (registrationId.length() == 0) {
            return "";
        }

        String registeredUser = prefs.getString(PROPERTY_USER, "user");
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        long expirationTime = prefs.getLong(PROPERTY_EXPIRATION_TIME, -1);

        String expirationDate = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(expirationTime));

        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        } else if (System.currentTimeMillis() > expirationTime) {
            return "";
        } else if (!getIMEI().equals(registeredUser)) {
            return "";
        }
        return registrationId;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            throw new RuntimeException("Error al obtener la version: " + e);
        }
    }

    /**
     * Tap counter kept across calls to openAndroidId_Click.
     */
    int count=0;
    /**
     * Every fifth tap shows the device identifier from getIMEI, logs the full Android ID and
     * starts the count again from zero.
     */
    public void openAndroidId_Click(View view) {
        count++;
        if(count==5) {
            textAndroidID.setVisibility(View.VISIBLE);
            textAndroidID.setText(getIMEI());
            count=0;

            String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
            Log.e("AndroidID:::",android_id+"");
        }

    }

}
