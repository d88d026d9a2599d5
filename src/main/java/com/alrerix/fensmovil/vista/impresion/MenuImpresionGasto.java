/*
 * Shows a print menu for one expense, whose id arrives in the "id_movil_gasto" extra, and hands
 * receipt printing to ReciboGasto. onCreate loads the session context and the permission record,
 * then reads the id; unlike the other print menus it has no control setup and no check on the id.
 * The settings button opens printer configuration only with print access, and otherwise shows a
 * dialog. The close button finishes with RESULT_OK and "status" set to "close".
 * recoverDeviceFromSesion and isDeviceConnectionActive share the device field to get and connect
 * the session printer.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.ajustes.ConfigImpresoraActivity;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class MenuImpresionGasto extends AppCompatActivity {

    private Device device;
    /**
     * Expense id from the intent; it is 0 when the extra is absent.
     */
    private int idGasto;

    private DatosSesion appSesion;
    private PermisoAplicacionMovil permisoAplicacionMovil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_impresion_gasto);
        this.appSesion = (DatosSesion) getApplicationContext();
        // Loaded once; btnConfiguraciones_click reads the print-access flag from this record.
        this.permisoAplicacionMovil =  (new PermisoAplicacionMovilBO(this)).getPermisosAplicacion();

        try {
            // getIntExtra returns 0 if the extra is missing; no error is raised for that case.
            this.idGasto = getIntent().getIntExtra("id_movil_gasto", 0);
        } catch(Exception e) {
            Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra");
        }
    }

    /**
     * The id is forwarded without any check, so a value of 0 is passed on unchanged.
     */
    public void btnImprimeRegistroVisita_click(View v)
    {
        Intent irc = new Intent(this, ReciboGasto.class);
        irc.putExtra("id_movil_gasto", this.idGasto);
        startActivity(irc);
    }

    public void btnConfiguraciones_click(View v)
    {
        // Only the exact value 1 opens printer settings; any other value shows the dialog.
        if(this.permisoAplicacionMovil.getAccesoImpresion() == 1){

            Intent ic = new Intent(this, ConfigImpresoraActivity.class);

            startActivity(ic);
        }else{

            // Declared final so both anonymous callbacks can dismiss it; the icon and the button
            // only close the dialog.
            final PrettyDialog pDialog = new PrettyDialog(this);

            pDialog.setTitle("Atención!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas examplesoft")
                    .setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    });

            pDialog.addButton(
                    "Aceptar",  // button text
                    R.color.pdlg_color_white,  // button text color
                    R.color.pdlg_color_red,  // button background color
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    }
            );
            pDialog.show();
            return;
        }
    }

    public void btnCerrar_click(View v)
    {
        // Only this button returns the "close" result; back is not overridden here, so it keeps
        // the platform default.
        actionCerrar();
        return;
    }

    protected void actionCerrar()
    {
        Log.v(getClass().getSimpleName(), "Menu Impresion Visita Cerrado");
        Bundle bundle;
        Intent i;
        bundle = new Bundle();
        bundle.putString("status", "close");
        i = new Intent();
        i.putExtras(bundle);
        // The result is set before finish() so that it reaches the calling activity.
        setResult(RESULT_OK,i);
        finish();
    }

    /**
     * Returns true only when the session printer exists and is connected, making at most one
     * connect attempt.
     */
    public boolean recoverDeviceFromSesion()
    {
        try
        {
            DatosSesion datosSesion = (DatosSesion) getApplicationContext();

            if(datosSesion == null)
            {
                DatosSesionBO datosSesionBO = new DatosSesionBO(this, this);
                datosSesionBO.loadPreferences();
                datosSesion = datosSesionBO.getAppSesion();
            }

            // This replaces any earlier device, so the check always uses the session's current
            // printer.
            this.device = datosSesion.getDeviceP25();

            if(isDeviceConnectionActive())
            {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + this.device.toString());
            }else{
                // With no printer configured, it returns false without trying to connect.
                if(this.device == null) return false;

                try
                {
                    // The return value of connect() is not used; the next connection check decides
                    // the result.
                    this.device.connect();
                    if(!isDeviceConnectionActive()) return false;

                } catch (Exception err){
                    Log.d("VentaRapidaActivity", err.toString());
                    return false;
                }
            }

            return true;

        } catch(Exception e){

            // Any exception, such as a null session after the preferences fallback, becomes false.
            return false;
        }
    }

    public boolean isDeviceConnectionActive()
    {
        DatosSesionBO datosSesionBO;
        if(this.device == null)
        {
            DatosSesion datosSesion = (DatosSesion) getApplicationContext();
            if(datosSesion == null)
            {
                datosSesionBO = new DatosSesionBO(getApplicationContext(), null);
                datosSesionBO.loadPreferences();
                this.device = datosSesion.getDeviceP25();
                if(this.device != null && this.device.getTipoImpresora() == 2)
                {
                    if(this.device.connect())
                    {
                        GenericPrinter Pt=new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                        this.device.append(Pt);
                        this.device.print();
                        this.device.clearPrinters();
                        datosSesion.setDeviceP25(this.device);
                    }
                }
            }
        }

        // True only when a device is set and reports an active connection.
        return (this.device != null && this.device.isConectionActive());
    }
}
