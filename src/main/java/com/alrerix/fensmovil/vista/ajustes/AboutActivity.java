/*
 * Fills an information screen with the app name, version name, version code, last update time and,
 * when configured, the date from which orders are synced. It also wires a button that opens this
 * package's store listing. onCreate binds the views, fills them and then attaches the handler, in
 * that order, because both later steps use the bound fields. Each package lookup has its own try
 * block, so one failure leaves only that label at its default.
 */
package com.alrerix.fensmovil.vista.ajustes;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.Date;

public class AboutActivity extends Activity {
    TextView lblVersion, lblVersionCode, lblFecha, lblAppName;
    TextView lblSync;
    Button btnBuscarActualizacion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca_de);

        initControls();

        // Every lookup inside fillControls already catches Exception, so this catch only covers
        // the declared checked exception and just logs it.
        try {
            fillControls();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        initEvents();
    }

    private void initControls() {
        lblAppName = (TextView) findViewById(R.id.lblAppName);
        lblVersion = (TextView) findViewById(R.id.lblVersion);
        lblVersionCode = (TextView) findViewById(R.id.lblCompilacion);
        lblFecha = (TextView) findViewById(R.id.lblFecha);
        lblSync = (TextView) findViewById(R.id.lblSync);

        btnBuscarActualizacion = (Button) findViewById(R.id.btnBuscar);
    }

    private void initEvents() {
        btnBuscarActualizacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    Log.d("::::::::::::::::::::", "- " + getPackageName());
                    // Builds a market: link from this package's name; if nothing can handle it,
                    // startActivity throws and the toast asks the user to search manually.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                }catch (Exception e){
                    Toast.makeText(AboutActivity.this, "Error al abrir la PlayStore, realice el proceso manualmente", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The initial values are what the labels show when the matching lookup fails.
     */
    private void fillControls() throws PackageManager.NameNotFoundException {
        String appName = "EVC";
        String version = "N/A";
        String versionCode = "N/A";
        long lastUpdate = -1;

        try{
            appName = this.getResources().getString(R.string.app_name);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "";
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            lastUpdate = getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
        }catch (Exception e){
            e.printStackTrace();
        }

        lblAppName.setText(appName);
        lblVersion.setText("Versión: " + version);
        lblVersionCode.setText("Código de versión: " + versionCode);

        // lastUpdate stays -1 on failure, so only a positive millisecond timestamp is formatted;
        // otherwise the date label shows " --- ".
        if(lastUpdate > 0){
            Date updateDate = new Date(lastUpdate);
            lblFecha.setText("Actualización: " + DateManage.dateTimeToHumanReadableString(updateDate));
        }else{
            lblFecha.setText(" --- ");
        }

        // The sync line is set only for a positive day count, and it shows today's date minus that
        // many days, e.g. 30 gives the date 30 days back. Any exception, including a null
        // permissions object, leaves the label as the layout set it.
        try{
            PermisoAplicacionMovilBO perBO = new PermisoAplicacionMovilBO(this);
            PermisoAplicacionMovil perApp  = perBO.getPermisosAplicacion();

            if (perApp.getDiasSyncPedidos() > 0) {
                lblSync.setText("Éste dispositivo está sincronizado a partir de " + DateManage.dateToHumanReadableSlashString(DateManage.sumarRestarDiasFecha(new Date(), (0 - perApp.getDiasSyncPedidos()))));
            }
        }catch (Exception e){
        }
    }
}
