/*
 * Shows a print menu for one collected payment, whose id arrives in the "idClienteCobranzaMovil"
 * intent extra, and hands printing of the receipt to ReciboClienteCobranzaActivity. onCreate loads
 * the session application context and the app's permission record, reads the id, and then
 * initControls hides the print button and warns the user when that id is missing or not positive.
 * The settings button opens printer configuration only when the permission record grants print
 * access; otherwise it shows a dialog. Both back and the close button finish with RESULT_OK and a
 * "status" extra of "close". recoverDeviceFromSesion and isDeviceConnectionActive share the device
 * field to fetch the session printer and report whether its connection is live.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.ajustes.ConfigImpresoraActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class MenuImpresionClienteCobranzaActivity extends AppCompatActivity
{

    /**
     * Any value of 0 or less means no valid payment, and every check below uses that rule.
     */
    private int idClienteCobranzaMovil;
    private int registroAbono;
    private int idComprobanteFiscal;
    private int idMovilOperacionBancaria;
    private int idMovilCobranzaAbono;
    private Button btnImprimeAbono;
    /**
     * Set from the session by recoverDeviceFromSesion and read by isDeviceConnectionActive to
     * decide whether a connection is live.
     */
    private Device device;
    private DatosSesion appSesion;
    private PermisoAplicacionMovil permisoAplicacionMovil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_impresion_cliente_cobranza);
        this.appSesion = (DatosSesion) getApplicationContext();
        // Loaded once at creation; btnConfiguraciones_click reads the print-access flag from this
        // object.
        this.permisoAplicacionMovil =  (new PermisoAplicacionMovilBO(this)).getPermisosAplicacion();

        try
        {
            // getIntExtra returns 0 when the extra is absent, so a missing id becomes the invalid
            // value 0.
            this.idClienteCobranzaMovil = getIntent().getIntExtra("idClienteCobranzaMovil", 0);

        } catch(Exception e){
            Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra");
        }

        // Must run after the id is read, because it decides the button's visibility from that id.
        initControls();
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the close button, so the caller gets RESULT_OK with "close"
        // instead of the platform's default cancel result.
        actionCerrar();
        return;
    }

    protected void initControls()
    {
        // The layout's button with id btnImprimePedido is used here as the payment-print button.
        this.btnImprimeAbono = (Button) findViewById(R.id.btnImprimePedido);

        // Example: with no extra the id is 0, so the button is hidden and an info box is shown,
        // but the activity stays open so the user can still close it.
        if(this.idClienteCobranzaMovil <= 0)
        {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            this.btnImprimeAbono.setVisibility(View.INVISIBLE);
            MessageBox.infoBox(this, "Sin Datos del cobro",
                    "No se pudo recuperar la información del cobro, ya que no se indico alguno válido.",
                    1).show();
        }
    }

    protected void actionCerrar()
    {
        Log.v(getClass().getSimpleName(), "Menu Impresion Cobro Cerrado");
        Bundle bundle;
        Intent i;
        bundle = new Bundle();
        bundle.putString("status", "close");
        i = new Intent();
        i.putExtras(bundle);
        // The result must be set before finish() so that it reaches the calling activity.
        setResult(RESULT_OK,i);
        finish();
    }

    public void btnCerrar_click(View v)
    {
        actionCerrar();
        return;
    }

    public void btnConfiguraciones_click(View v)
    {
        // Only the exact value 1 grants access; 0 or any other value shows the dialog instead.
        if(this.permisoAplicacionMovil.getAccesoImpresion() == 1){
         Intent ic = new Intent(this, ConfigImpresoraActivity.class);
                startActivity(ic);

        }else{

            // Declared final so the anonymous callbacks can dismiss it; both the icon and the
            // button only close the dialog.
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

    public void btnImprimeAbono_click(View v)
    {
        if(this.idClienteCobranzaMovil > 0)
        {
            Intent irc = new Intent(this, ReciboClienteCobranzaActivity.class);
            // The id is passed under the same key it arrived with, so the receipt screen gets the
            // same payment.
            irc.putExtra("idClienteCobranzaMovil", this.idClienteCobranzaMovil);
            startActivity(irc);
        }

    }

    public void btnImprimeFactura_click(View v)
    {
        if(this.idComprobanteFiscal > 0)
        {
            ComprobanteFiscalMovilBO comprobanteFiscalMovilBO = new ComprobanteFiscalMovilBO(this, this.idComprobanteFiscal);
            Intent irc = new Intent(this, ReciboClienteCobranzaActivity.class);
            irc.putExtra("id_comprobante_fiscal", this.idComprobanteFiscal);
            startActivity(irc);
        }
    }

    public void btnImprimeRecibo_click(View v)
    {
        if(this.idMovilOperacionBancaria > 0)
        {
            Intent irc = new Intent(this, ReciboBoucherTarjetaActivity.class);
            irc.putExtra("id_movil_operacion_bancaria", this.idMovilOperacionBancaria);
            startActivity(irc);
        }
    }




    /**
     * Returns true only when the session holds a printer and its connection is active, making at
     * most one connect attempt when it is not.
     */
    public boolean recoverDeviceFromSesion()
    {
        try
        {
            DatosSesion datosSesion = (DatosSesion) getApplicationContext();

            // Fallback that rebuilds the session from stored preferences.
            if(datosSesion == null)
            {
                DatosSesionBO datosSesionBO = new DatosSesionBO(this, this);
                datosSesionBO.loadPreferences();
                datosSesion = datosSesionBO.getAppSesion();
            }

            // This replaces any device held before, so the session's current printer is always the
            // one checked.
            this.device = datosSesion.getDeviceP25();

            if(isDeviceConnectionActive())
            {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + this.device.toString());
            }else{
                // With no printer in the session, the method fails at once without trying to
                // connect.
                if(this.device == null) return false;

                try
                {
                    // The return value of connect() is not used; the second connection check that
                    // follows decides the result.
                    this.device.connect();
                    if(!isDeviceConnectionActive()) return false;

                } catch (Exception err){
                    Log.d("VentaRapidaActivity", err.toString());
                    return false;
                }
            }

            return true;

        } catch(Exception e){

            // Any exception, such as a null session from the fallback, becomes false, so callers
            // only handle the boolean.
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

        // True only when a device is set and reports an active connection; a null device gives
        // false.
        return (this.device != null && this.device.isConectionActive());
    }
}
