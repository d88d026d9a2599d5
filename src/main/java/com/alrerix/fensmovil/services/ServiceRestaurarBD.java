/*
 * Backs up the local database on a background thread behind a progress dialog, then, back on the
 * main thread, sends it with RestaurarDB.enviarDB. setApplicationContext must be called before
 * execute(), because onPreExecute already needs the context to show the dialog.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alrerix.fensmovil.util.RestaurarDB;

public class ServiceRestaurarBD extends AsyncTask<Void, Void, String> {
    private Context applicationContext;
    private ProgressDialog dialog;

    RestaurarDB restaurarDB = new RestaurarDB();


    @Override
    protected void onPreExecute() {
        // show is static, so calling it through the still-null field works; the context must be an
        // Activity for the dialog to display.
        dialog = dialog.show(getApplicationContext(), "Espere",
                "Respaldando base de datos, este proceso puede tardar algunos minutos", true);
    }

    @Override
    protected String doInBackground(Void... voids) {

        try {
            restaurarDB.setContext(applicationContext);
            // A backup failure is only printed; onPostExecute still runs and sends.
            restaurarDB.respaldarDB();

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return null;
    }

    @Override
    protected void onPostExecute(String data) {
        if (dialog != null) {
            dialog.dismiss();
        }


        restaurarDB.setContext(applicationContext);

        restaurarDB.enviarDB();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        Toast.makeText(applicationContext, "Actualizando...", Toast.LENGTH_SHORT).show();

    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
