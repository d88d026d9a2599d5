/*
 * Copies the app's database file into a respaldoDB folder under the app's general repository on a
 * background thread, then lets the user send it. The caller must set a context that can host
 * dialogs and start activities before execute(); onPreExecute shows a progress dialog and builds
 * the Configuration that supplies every path. doInBackground returns null after a copy or when
 * storage isn't writable, and an error message if anything throws; onPostExecute shows that
 * message or calls enviarDB. enviarDB attaches a file of up to 10,000,000 bytes to an email
 * chooser through a FileProvider and, for a larger file, asks whether to open the backup folder.
 */
package com.alrerix.fensmovil.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.sesion.DatosSesion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class CallWsRespaldarDB extends AsyncTask<Void, Void, String> {
    private ProgressDialog dialog;
    private Context applicationContext;
    /**
     * Created in onPreExecute, so it is null until execute() runs; doInBackground and enviarDB
     * both read their paths from it.
     */
    Configuration config;

    @Override
    protected void onPreExecute() {
        // Indeterminate and shown for the whole copy; onPostExecute dismisses it on both outcomes.
        dialog = ProgressDialog.show(getApplicationContext(),
                "Espere",
                "Respaldando base de datos, este proceso puede tardar algunos minutos", true);

        config = new Configuration(applicationContext);

    }

    @Override
    protected String doInBackground(Void... params) {

        try {
            // Only the external-storage write check below uses this.
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            String sCarpeta = config.getRepositorioApp_general() + File.separator + "respaldoDB";
            String destino = config.getRepositorioApp_general() + File.separator + "respaldoDB" + File.separator + "dbRespaldo.db";

            // The folder is created first so FileOutputStream can create the backup file inside
            // it; a failure here is only logged and surfaces later, when the output stream is
            // opened.
            try {

                File f = new File(sCarpeta);
                if (!f.exists()) {
                    f.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When external storage isn't writable nothing is copied and null is returned, the
            // same result as a successful copy.
            if (sd.canWrite()) {
                String currentDBPath = config.getRepositorioBD() + File.separator + config.getBdName();
                File currentDB = new File("", currentDBPath);
                File backupDB = new File("", destino);
                FileChannel src = new FileInputStream(currentDB).getChannel();
                // Opening the output truncates any earlier dbRespaldo.db, so each run replaces the
                // previous backup.
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                // Copies the whole file in one transfer. If an exception occurs the channels are
                // not closed and the backup is reported as failed.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // onPostExecute shows this text as a long toast.
            return "No se pudo respaldar la base de datos";
        }
        return null;
    }

    /**
     * Runs on the main thread after doInBackground; a non-null result means failure and stops
     * before enviarDB.
     */
    protected void onPostExecute(String respJSON) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (respJSON != null) {
            Toast.makeText(applicationContext, respJSON, Toast.LENGTH_LONG).show();
            return;
        }
        // Runs even when no copy was attempted, so it may offer an old or missing backup file;
        // length() is 0 for a missing file, which takes the email branch.
        enviarDB();
    }

    private void enviarDB() {
        File archivo = new File(config.getRepositorioApp_general() + File.separator + "respaldoDB" + File.separator + "dbRespaldo.db");
        File folder = new File(config.getRepositorioApp_general() + File.separator + "respaldoDB" + File.separator);
        //Si el archivo puede ser enviado a través del envío de correo
        if (archivo.length() <= 10000000L) {
            Intent correo = new Intent(Intent.ACTION_SEND);
            // The context's application must be a DatosSesion; its company id goes into the
            // message body.
            DatosSesion appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
            String[] CC = {"contacto1@empresa.example", "mesa.ayuda@empresa.example", "contacto2@empresa.example"};
            correo.putExtra(Intent.EXTRA_EMAIL, CC);
            correo.putExtra(Intent.EXTRA_SUBJECT, "Respaldo de base de datos");
            correo.putExtra(Intent.EXTRA_TEXT, "Base de datos enviada desde movil con el idEmpresa " + appSesion.getDatosEmpresa().getIdEmpresa());
            Log.d(getClass().getSimpleName(), "Peso del archivo " + archivo.length());

            correo.setType("text/plain");
            // The authority is the package name plus ".provider", which must match a provider
            // declared in the manifest whose paths cover this file, or getUriForFile throws
            // IllegalArgumentException.
            Uri uri2 = FileProvider.getUriForFile(applicationContext,
                    applicationContext.getApplicationContext().getPackageName() + ".provider", archivo);
            correo.putExtra(Intent.EXTRA_STREAM, uri2);
            getApplicationContext().startActivity(Intent.createChooser(correo, "Send mail..."));
        } else {
            try {


                // Built on the main thread, since enviarDB is only called from onPostExecute.
                AlertDialog.Builder builder = new AlertDialog.Builder(applicationContext, R.style.AlertDialogCustom);
                builder.setTitle("¡Atención!");
                builder.setMessage("La base de datos es muy pesada para ser enviada por correo, " +
                        "para enviar esta base de datos se recomienda subirla a alguna carpeta en la nube y compartir la ubicación, " +
                        "¿desea intentar abrir la ubicación del archivo?");
                builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();


                        try {
                            Uri selectedUri = Uri.parse(config.getRepositorioApp_general() + File.separator + "respaldoDB" + File.separator);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(selectedUri, "resource/folder");

                            applicationContext.startActivity(Intent.createChooser(intent, "Open folder"));

                            // When no installed app handles the folder intent, the full backup
                            // path is shown so the user can look for it by hand.
                            if (intent.resolveActivityInfo(applicationContext.getPackageManager(), 0) != null) {
                                applicationContext.startActivity(intent);
                            } else {
                                Toast.makeText(applicationContext,
                                        "No cuentas con un administrador de archivos compatible, intete la busqueda manual en " + archivo.getAbsolutePath(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any failure while opening the folder is reported with a generic
                            // toast and logged.
                            Toast.makeText(applicationContext,
                                    "No se pudo abrir la ubicación del archivo, intete la busqueda manual",
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });

                // Declining only reports where the backup was saved.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(applicationContext,
                                "La base de datos se guardó en " + archivo.getAbsolutePath(),
                                Toast.LENGTH_LONG).show();
                    }
                });

                AlertDialog alert = builder.show();


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    protected void onProgressUpdate(Void... values) {
        Toast.makeText(applicationContext, "Actualizando...", Toast.LENGTH_SHORT).show();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be called before execute(), since onPreExecute uses this context for the dialog and the
     * Configuration.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
