/*
 * Collects a new user's name, surnames, company, phone and e-mail, checks them, and sends them
 * with device identity data to an account-creation task. onCreate binds the controls, pre-fills
 * the phone from the SIM line number and attaches the create button's handler. That handler needs
 * both a network connection and an empty validation result before it builds a NuevoUsuarioRequest
 * and starts CallWsTask_NuevoUsuario with this activity as its context. servidor_exito and
 * servidor_error report the outcome: a reply on success shows the returned user and password and
 * then opens MainActivity with them, and every other case shows an error dialog.
 */
package com.alrerix.fensmovil.vista;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.services.CallWsTask_NuevoUsuario;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.sgfens.ws.request.NuevoUsuarioRequest;

public class CrearCuentaActivity extends Activity {



    /**
     * Form fields; all are bound in initControls, which must run before any other method reads
     * them.
     */
    EditText txtNombre, txtApPaterno, txtApMaterno, txtEmpresa, txtCorreo, txtTelefono;
    Button btnCrear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_crea_cuenta);

        initControls();

        // getTelefono returns "" if the lookup throws, so the field can start empty and then fail
        // validation as a missing phone.
        txtTelefono.setText(getTelefono());

        btnCrear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the connectivity check, but its result is only used when
                // a connection exists; with no network the "Sin internet" dialog is shown even if
                // fields are missing.
                String errores = validar();
                if(checkConnectivity()){
                    // validar returns "" only when every check passed; each failure adds a "\n *
                    // ..." line, and that text is appended as-is to the dialog message.
                    if(errores.trim().equals("")){
                        NuevoUsuarioRequest req = new NuevoUsuarioRequest();
                        req.setNombre(txtNombre.getText().toString());
                        req.setaPaterno(txtApPaterno.getText().toString());
                        req.setaMaterno(txtApMaterno.getText().toString());
                        req.setNombreEmpresa(txtEmpresa.getText().toString());
                        req.setTelefono(txtTelefono.getText().toString());
                        req.seteMail(txtCorreo.getText().toString());
                        // getIMEI yields "" when the device id cannot be read, and the request is
                        // still sent in that case.
                        req.setImei(getIMEI());
                        // Brand and manufacturer are joined with one space, e.g. a brand "x" and
                        // manufacturer "y" give "x y".
                        req.setMarcaCel(Build.BRAND + " " + Build.MANUFACTURER);
                        req.setModeloCel(Build.MODEL);

                        // The access credentials are left null in the request; servidor_exito
                        // shows the user and password taken from the reply object instead.
                        req.setPassAcceso(null);
                        req.setUserAcceso(null);

                        CallWsTask_NuevoUsuario task = new CallWsTask_NuevoUsuario();
                        task.setApplicationContext(CrearCuentaActivity.this);
                        task.setNuevoUsuarioRequest(req);
                        task.execute();
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(CrearCuentaActivity.this);
                        builder.setTitle("Datos incompletos");
                        builder.setMessage("Los siguientes datos son obligatorios:" + errores);
                        builder.setPositiveButton("Aceptar", null);
                        builder.create();
                        builder.show();
                    }
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(CrearCuentaActivity.this);
                    builder.setTitle("Sin internet");
                    builder.setMessage("No se ha detectado conexión a internet, para la creación de las credenciales de acceso se requiere contar con acceso a internet");
                    builder.setPositiveButton("Aceptar", null);
                    builder.create();
                    builder.show();
                }


            }
        });

    }

    /**
     * With a non-null reply, displays the generated user and password. Only when the user presses
     * Aceptar does it open MainActivity with those values as the "usuario" and "contrasena" extras
     * and finish this screen, so back does not return to the form. A null reply gets the same
     * no-response dialog that servidor_error uses.
     */
    public void servidor_exito(final NuevoUsuarioRequest resp){
        if(resp != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Credenciales creadas");
            builder.setMessage("Apunte la siguiente información: \n Usuario: " + resp.getUserAcceso() + "\n Contraseña: " + resp.getPassAcceso()
                    + "\nPara acceder a la consola de administración debe visitar la siguiente dirección:\n http://consola.example:8082/SGFENS");
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(CrearCuentaActivity.this, MainActivity.class);
                    intent.putExtra("usuario", resp.getUserAcceso());
                    intent.putExtra("contrasena", resp.getPassAcceso());
                    startActivity(intent);
                    finish();
                }
            });
            builder.create();
            builder.show();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage("No se recibió respuesta del servidor, posible desconexión, intente de nuevo");
            builder.setPositiveButton("Aceptar", null);
            builder.create();
            builder.show();
        }
    }

    /**
     * A non-null reply supplies the error text through getMsgError, while null is treated as no
     * reply from the server.
     */
    public void servidor_error(final NuevoUsuarioRequest resp){
        if(resp != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage("Ocurrio un error al crear las credenciales de acceso: " + resp.getMsgError());
            builder.setPositiveButton("Aceptar", null);
            builder.create();
            builder.show();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage("No se recibió respuesta del servidor, posible desconexión, intente de nuevo");
            builder.setPositiveButton("Aceptar", null);
            builder.create();
            builder.show();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available; no active network (null) counts as offline.
     */
    private boolean checkConnectivity() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected() || !info.isAvailable()) {

            return false;
        }
        return true;
    }

    /**
     * Builds one "\n * " line per problem, trimming each field so whitespace-only input counts as
     * empty. The e-mail adds at most one line: either missing, or rejected by
     * GenericValidator.isEmail; an accepted address adds nothing. Example: a blank name plus an
     * address that isEmail rejects give "\n * Nombre\n * El correo no es válido".
     */
    private String validar() {
        String errores = "";
        GenericValidator validador = new GenericValidator();

        if(txtNombre.getText().toString().trim().equals(""))
            errores += "\n * Nombre";

        if(txtApPaterno.getText().toString().trim().equals(""))
            errores += "\n * Apellido paterno";

        if(txtApMaterno.getText().toString().trim().equals(""))
            errores += "\n * Apellido materno";

        if(txtEmpresa.getText().toString().trim().equals(""))
            errores += "\n * Empresa";

        if(txtTelefono.getText().toString().trim().equals(""))
            errores += "\n * Teléfono";

        if(txtCorreo.getText().toString().trim().equals(""))
            errores += "\n * Correo";
        else if(validador.isEmail(txtCorreo.getText().toString())){

        }else{
            errores += "\n * El correo no es válido";
        }


        return errores;
    }

    private void initControls() {
        txtNombre = (EditText) findViewById(R.id.txtNombre);
        txtApPaterno = (EditText) findViewById(R.id.txtApPaterno);
        txtApMaterno = (EditText) findViewById(R.id.txtApMaterno);
        txtEmpresa = (EditText) findViewById(R.id.txtEmpresa);
        // These two IDs are taken from the com.alrerix.demo.fensmovil R class and not from the
        // imported R, so they must exist in that package's resources.
        txtCorreo = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtCorreo);
        txtTelefono = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtTelefono);

        btnCrear = (Button) findViewById(R.id.btnCrear);

    }

    /**
     * Reads the SIM's line number through TelephonyManager; any exception, such as a
     * SecurityException without phone permission, is caught and yields "".
     */
    public String getTelefono(){
        String telefono = "";
        try{
            TelephonyManager tMgr =(TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
            telefono = tMgr.getLine1Number();
        }catch (Exception e){
            telefono = "";
            e.printStackTrace();
        }

        return telefono;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Reads the device id through TelephonyManager.getDeviceId. On any exception it returns "",
     * shows a long toast saying the IMEI could not be read and logs the same under this class's
     * simple name.
     */
    public String getIMEI(){
        String imei = "";
        try{
            TelephonyManager tm = (TelephonyManager)getSystemService(CrearCuentaActivity.this.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        }catch (Exception e){
            imei = "";
            Toast.makeText(CrearCuentaActivity.this, "ATENCIÓN: No se pudo recuperar el IMEI del dispositivo.", Toast.LENGTH_LONG).show();
            Log.d(CrearCuentaActivity.this.getClass().getSimpleName(), "No se pudo recuperar el IMEI del dispositivo.");
            e.printStackTrace();
        }

        return imei;
    }


}
