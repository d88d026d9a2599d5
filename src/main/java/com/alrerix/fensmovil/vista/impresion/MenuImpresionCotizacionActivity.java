/*
 * Shows a print menu for one quotation, whose id arrives in the "id_movil_cotizacion" extra, and
 * hands receipt printing to ReciboCotizacionActivity. It reuses the order-print layout: it
 * relabels the first button for quotations and hides the invoice, voucher, accept and "other"
 * controls along with the next-client label. onCreate loads the session context and the permission
 * record, reads the id and then runs initControls, which hides the print button and warns the user
 * if the id is not positive. The settings button opens printer configuration only when print
 * access equals 1. Back and close both finish with RESULT_OK and "status" set to "close".
 * recoverDeviceFromSesion and isDeviceConnectionActive share the device field to get and connect
 * the session printer.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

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
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class MenuImpresionCotizacionActivity extends AppCompatActivity {

    private Button btnImprimePedido;
    private Button btnImprimeFactura;
    private Button btnImprimeRecibo;
    private Button btnAceptar;
    private Button btnOtro;
    private TextView lblClienteSiguiente;
    private Device device;
    /**
     * Quotation id from the intent; 0 when the extra is missing, and every check here treats a
     * value of 0 or less as invalid.
     */
    private int idMovilCotizacion;
    private DatosSesion appSesion;
    private PermisoAplicacionMovil permisoAplicacionMovil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if it is called
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_impresion_pedido);
        this.appSesion = (DatosSesion) getApplicationContext();
        // The permission record is read once; btnConfiguraciones_click later uses its print-access
        // flag.
        this.permisoAplicacionMovil =  (new PermisoAplicacionMovilBO(this)).getPermisosAplicacion();

        try {
            // getIntExtra gives 0 for a missing extra, which initControls then treats as having no
            // quotation.
            this.idMovilCotizacion = getIntent().getIntExtra("id_movil_cotizacion", 0);
        } catch (Exception e) {
            // Logged through the project's LOG helper, which also receives this activity.
            LOG.e(getClass().getSimpleName(), "onCreate", "Error: "+ e.getMessage() + " - " + e.getLocalizedMessage(), this);
        }
        // Runs after the id is read, because button visibility depends on it.
        initControls();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    
        // Inflates the options menu from its resource; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.activity_menu_impresion_pedido, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is routed through actionCerrar so the caller always receives the "close" result.
        actionCerrar();
        return;

    }

    protected void initControls() {
    
        this.btnImprimePedido = (Button) findViewById(R.id.btnImprimePedido);
        // The label is overwritten at runtime because the layout is shared with order printing.
        this.btnImprimePedido.setText("Imprimir recibo cotización");
        this.btnImprimeFactura = (Button) findViewById(R.id.btnImprimeFactura);
        this.btnImprimeRecibo = (Button) findViewById(R.id.btnImprimeRecibo);
        this.btnAceptar = (Button) findViewById(R.id.btnAceptar);
        this.btnOtro = (Button) findViewById(R.id.btnOtro);
        this.lblClienteSiguiente = (TextView) findViewById(R.id.lblClienteSiguiente);

        // Example: with no extra the id is 0, so the print button is hidden and an info box is
        // shown, while the activity stays open.
        if (this.idMovilCotizacion <= 0) {
            this.btnImprimePedido.setVisibility(View.INVISIBLE);
            MessageBox.infoBox(this, "Sin Datos de Pedido",
                    "No se pudo recuperar la información del pedido, ya que no se indico alguno válido.",
                    1).show();
        }

        // These controls are hidden whatever the id is, so at most the quotation print button
        // stays visible.
        this.lblClienteSiguiente.setVisibility(View.INVISIBLE);
        this.btnOtro.setVisibility(View.INVISIBLE);
        this.btnAceptar.setVisibility(View.INVISIBLE);
        this.btnImprimeFactura.setVisibility(View.INVISIBLE);
        this.btnImprimeRecibo.setVisibility(View.INVISIBLE);
    }

    protected void actionCerrar() {
        Log.v(getClass().getSimpleName(), "Menu Impresion Pedido Cerrado");
        Bundle bundle;
        Intent i;
        bundle = new Bundle();
        bundle.putString("status", "close");
        i = new Intent();
        i.putExtras(bundle);
        // The result is set before finish() so the calling activity receives "status" as "close".
        setResult(RESULT_OK, i);
        finish();
    }

    public void btnCerrar_click(View v) {
        actionCerrar();
        return;
    }

    public void btnConfiguraciones_click(View v) {


        // Only the exact value 1 opens printer settings; any other value shows the dialog.
        if(this.permisoAplicacionMovil.getAccesoImpresion() == 1) {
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

    public void btnImprimePedido_click(View v)
    {
        // The id is logged before the guard, so a click with an invalid id still leaves a trace.
        LOG.g(this.getClass().getSimpleName(), "btnImprimePedido_click", "El id de la cotizacion "+ String.valueOf(this.idMovilCotizacion), this);
        if(this.idMovilCotizacion > 0) {
            Intent irc = new Intent(this, com.alrerix.fensmovil.vista.impresion.ReciboCotizacionActivity.class);
            // Sent under the same key it was received with, so the receipt screen gets the same
            // quotation.
            irc.putExtra("id_movil_cotizacion", this.idMovilCotizacion);
            startActivity(irc);
        }
    }

    public void btnImprimeFactura_click(View v) {
	
    }

    public void btnImprimeRecibo_click(View v) {
    
    }

    /**
     * Returns true only if the session printer exists and is connected, making at most one connect
     * attempt otherwise.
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
                // If no printer is configured, it returns false without trying to connect.
                if(this.device == null) return false;
                
                try
                {
                    // The result of connect() is not used; the next connection check decides the
                    // outcome.
                    this.device.connect();
                    if(!isDeviceConnectionActive()) return false;
	  
                } catch (Exception err){
                    Log.d("VentaRapidaActivity", err.toString());
                    return false;
                }
            }
            
            return true;
            
        } catch(Exception e){
        
            // Any exception, including a null session after the preferences fallback, becomes
            // false.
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
        
        // True only when a device is present and reports an active connection.
        return (this.device != null && this.device.isConectionActive());
    }
}
