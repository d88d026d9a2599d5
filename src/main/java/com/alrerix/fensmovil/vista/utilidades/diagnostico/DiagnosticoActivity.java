/*
 * Diagnostic screen that checks connectivity, makes backups, gates a database restore and opens
 * the step-by-step sync, log and device-detail screens. Each *_click handler either starts a
 * background task (ConexionCheckerTask, CrearRespaldoTask, RestauracionTask) with this activity
 * set on it, or launches another component. The public methods conexionResult, respaldoResult,
 * respaldoExpResult and resultRest write outcomes back into the views bound by initControls. After
 * a backup, manageResult lets the user keep, email or share the zip. Restore is only offered once
 * a backup has completed in this activity instance, tracked by isRespaldo.
 */
package com.alrerix.fensmovil.vista.utilidades.diagnostico;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.cobrar.LogDiagnosticoActivity;

import java.io.File;

public class DiagnosticoActivity extends Activity {

    LinearLayout lyConexion;
    /**
     * Set to true only by respaldoResult and respaldoExpResult; btnRestauracion_click refuses to
     * restore while it is false, and a new activity instance starts at false.
     */
    private boolean isRespaldo = false;
    TextView lblEstatusResp, lblDetalleResp, lblEstatusRespExp, lblDetalleRespExp, lblResultSinc;
    CheckBox cbConexionInternet, cbConexionDNS, cbConexionAPK, cbConexionServer;
    TextView txtDetallesInternet, txtDetallesDNS, txtDetallesAPK, txtDetallesServer;
    TextView lblLog;
    String resultSync = "";
    /**
     * Dialog item positions matter: manageResult switches on index 0, 1 and 2.
     */
    CharSequence[] items_url_ws = {"Guardar en memoria", "Enviar por correo", "Enviar por sistema"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostico);

        // Must run after setContentView, otherwise the lookups find no views and every later
        // setText would fail.
        initControls();

        try {
            // A null extra leaves the label as the layout defines it; an empty or whitespace-only
            // string means sync reported no problems; any other text is appended as the problem
            // list.
            String resultFromServer = getIntent().getStringExtra("results");
            if(resultFromServer != null){
                if(resultFromServer.trim().equals("")){
                    lblResultSinc.setText("La sincronizaci\u00f3n se complet\u00f3 sin errores");
                }else{
                    lblResultSinc.setText("Se encontraron los siguientes problemas:\n" + resultFromServer);
                }
            }
        }catch(Exception ex){ ex.printStackTrace(); }
    }

    /**
     * Starts the sync service with string flags for forced update and step-by-step mode, then
     * closes this screen so the service runs without it.
     */
    public void btnSincSteep_click(View view){
        Intent intent = new Intent(this, SyncPedidosAndCobranzaService.class);
        intent.putExtra("forzarActualizacion", "true");
        intent.putExtra("pasopaso", "true");
        startService(intent);
        finish();
    }

    /**
     * Resets both backup panels so only the express one shows progress and the normal one shows
     * "En espera"; the task gets parent value 2, while btnResp_click passes 1.
     */
    public void btnRespExp_click(View view){
        lblEstatusRespExp.setText("Generando respaldo...");
        lblEstatusResp.setText("En espera");
        lblDetalleRespExp.setText("");
        lblDetalleResp.setText("");
        CrearRespaldoTask task = new CrearRespaldoTask();
        task.setApplicationContext(this);
        task.setParent_activity(2);
        task.execute();
    }

    /**
     * Shows the log, offers the zip handling choices, then unlocks restoration; isRespaldo becomes
     * true even if the user dismisses the dialog.
     */
    public void respaldoExpResult(String strLog, String zipLocation){
        lblEstatusRespExp.setText("Respaldo completado");
        lblDetalleRespExp.setText(strLog);

        manageResult(zipLocation);
        isRespaldo = true;
    }

    private void manageResult(final String zipRespaldo){
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Seleccione como desea hacer con el respaldo:");
        // Initial selection -1 means no item is preselected; each tap dismisses the dialog at
        // once, so exactly one action runs per choice.
        adb.setSingleChoiceItems(items_url_ws, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                switch(item){
                    case 0: Toast.makeText(DiagnosticoActivity.this, "El respaldo se ha guardado en: " + zipRespaldo, Toast.LENGTH_SHORT).show();
                        break;
                    case 1: enviarDB(zipRespaldo);
                        break;
                    case 2: {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("application/zip");
                        // Wraps the file in a content URI from the FileProvider authority, and the
                        // read-grant flag lets the receiving app open it.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DiagnosticoActivity.this,
                                "com.alrerix.demo.fensmovil.provider", new File(zipRespaldo)));
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Enviar respaldo..."));
                        break;
                    }
                }
            }
        });
        adb.create().show();
    }

    //proceso para mandar un correo con el archivo base de datos adjunto
    private void enviarDB(String zipLocation){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The cast requires the application object to be a DatosSesion; its company id, employee
        // id and device IMEI go into the message body to identify the sender.
        DatosSesion context = (DatosSesion)getApplicationContext();
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"soporte@proveedor.example"});
        emailIntent.putExtra(Intent.EXTRA_BCC, new String[] {"contacto1@proveedor.example","contacto2@proveedor.example", "contacto3@facturacion.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Respaldo de base de datos");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Base de datos enviada desde movil con el idEmpresa "+ context.getDatosEmpresa().getIdEmpresa() +
                " idEmpleado " + context.getIdEmpleado() + " IMEI " + context.getDispositivoEmpleado().getIMEI());
        File f1 = new File(zipLocation);
        emailIntent.setType("text/plain");
        Log.d("_______________", "as " + Uri.fromFile(f1));
        // Attaches the zip as a file URI, unlike the share option, which uses a FileProvider
        // content URI.
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f1));
        startActivity(Intent.createChooser(emailIntent, "Enviar respaldo..."));
    }

    /**
     * Mirror of btnRespExp_click for the normal backup: this panel shows progress, the express
     * panel is reset to waiting, and the parent value is 1.
     */
    public void btnResp_click(View view){

        lblEstatusResp.setText("Generando respaldo...");

        lblEstatusRespExp.setText("En espera");
        lblDetalleResp.setText("");
        lblDetalleRespExp.setText("");
        CrearRespaldoTask task = new CrearRespaldoTask();
        task.setApplicationContext(this);
        task.setParent_activity(1);
        task.execute();
    }

    /**
     * Same flow as respaldoExpResult, but it fills the normal backup labels.
     */
    public void respaldoResult(String strLog, String zipLocation){
        lblEstatusResp.setText("Respaldo completado");
        lblDetalleResp.setText(strLog);
        manageResult(zipLocation);
        isRespaldo = true;
    }

    public void btnValidarCon_click(View view){
        // Hides the results block so stale results are not visible; conexionResult makes it
        // visible again.
        lyConexion.setVisibility(View.GONE);
        ConexionCheckerTask task = new ConexionCheckerTask();
        task.setApplicationContext(this);
        task.execute();
    }

    /**
     * Each checkbox only displays a result and is disabled so the user cannot toggle it; the text
     * beside it explains the outcome.
     */
    public void conexionResult(boolean dataInternet, boolean dataDNS, boolean existeAPK, String urlServer, boolean existeServer, String urlServer2, String error){
        lyConexion.setVisibility(View.VISIBLE);

        cbConexionInternet.setChecked(dataInternet);
        cbConexionInternet.setEnabled(false);
        if(dataInternet)
            txtDetallesInternet.setText("Prueba exitosa a 8.8.8.8");
        else {
            txtDetallesInternet.setText("Tiempo de espera agotado a 8.8.8.8");
        }
        // A non-empty error replaces the internet detail text, whichever branch above ran.
        if(!error.equals("")){
            txtDetallesInternet.setText(error);
        }

        cbConexionDNS.setChecked(dataDNS);
        cbConexionDNS.setEnabled(false);
        if(dataDNS)
            txtDetallesDNS.setText("Prueba exitosa a google.com");
        else {
            txtDetallesDNS.setText("Tiempo de espera agotado google.com");
        }

        cbConexionAPK.setChecked(existeAPK);
        cbConexionAPK.setEnabled(false);
        // The APK row always shows urlServer, whether the check passed or not.
        txtDetallesAPK.setText(urlServer);

        cbConexionServer.setChecked(existeServer);
        cbConexionServer.setEnabled(false);
        // The server row reports urlServer2, which may differ from the urlServer shown in the APK
        // row.
        if(existeServer)
            txtDetallesServer.setText("Conexi\u00f3n exitosa a " + urlServer2);
        else
            txtDetallesServer.setText("No se pudo conectar a " + urlServer2);
    }

    public void btnLogs_click(View view){
        Intent intent = new Intent(this, LogDiagnosticoActivity.class);
        startActivity(intent);
    }

    private void initControls(){
        lyConexion = (LinearLayout)findViewById(R.id.lyConexion);
        //Conexion
        cbConexionInternet = (CheckBox)findViewById(R.id.cbConexionInternet);
        txtDetallesInternet = (TextView)findViewById(R.id.txtDetallesInternet);
        cbConexionDNS = (CheckBox)findViewById(R.id.cbConexionDNS);
        txtDetallesDNS = (TextView)findViewById(R.id.txtDetallesDNS);
        cbConexionAPK = (CheckBox)findViewById(R.id.cbConexionAPK);
        txtDetallesAPK = (TextView)findViewById(R.id.txtDetallesAPK);
        cbConexionServer = (CheckBox)findViewById(R.id.cbConexionServer);
        txtDetallesServer = (TextView)findViewById(R.id.txtDetallesServer);
        //respaldo
        lblEstatusResp = (TextView)findViewById(R.id.lblEstatusResp);
        lblDetalleResp = (TextView)findViewById(R.id.lblDetalleResp);
        //respaldo express
        lblEstatusRespExp = (TextView)findViewById(R.id.lblEstatusRespExp);
        lblDetalleRespExp =  (TextView)findViewById(R.id.lblDetalleRespExp);

        lblLog = (TextView)findViewById(R.id.lblLog);
        lblResultSinc = (TextView)findViewById(R.id.lblResultSinc);
    }

    public void btnDispDet_click(View view){
        Intent intent = new Intent(this, DetallesDeviceActivity.class);
        startActivity(intent);
    }

    public void btnRestauracion_click(View view){
        // Without a completed backup in this instance, only an informational dialog is shown and
        // no task starts.
        if(isRespaldo) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("\u00a1Atenci\u00f3n!");
            dialog.setMessage("Este proceso realizar\u00e1 lo siguiente:\n" +
                    "*Eliminar\u00e1 las tablas\n" +
                    "*Crear\u00e1 las tablas nuevamente\n" +
                    "*Descargar\u00e1 los datos del servidor\n" +
                    "\u00bfDesea continuar?");
            dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The restore task starts only after the user confirms that tables will be
                    // dropped, recreated and re-downloaded.
                    RestauracionTask task = new RestauracionTask();
                    task.setApplicationContext(DiagnosticoActivity.this);
                    task.execute();
                }
            });
            dialog.show();
        } else{
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Respaldo requerido");
            dialog.setMessage("Se requiere realizar un respaldo/respaldo express antes de hacer una restauraci\u00f3n del sistema, " +
                    "realice el respaldo para poder continuar");
            dialog.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Only shows a completion dialog; it changes no state, so isRespaldo stays true and another
     * restore can be started.
     */
    public void resultRest(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Restauraci\u00f3n finalizada");
        dialog.setMessage("La restauraci\u00f3n de la base de datos ha finalizado.");
        dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
