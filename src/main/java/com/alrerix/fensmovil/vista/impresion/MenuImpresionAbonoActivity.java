/*
 * Menu screen opened after a payment is recorded. It takes the order, payment and receipt-flag ids
 * from the intent, hides the print button when no valid order id came, and opens receipt, invoice
 * or card-voucher screens with those ids. Closing, by button or back key, returns RESULT_OK with
 * status "close". When the intent asked for it, a client survey opens as the screen is destroyed
 * for good. The printer-configuration button is gated by the print permission, and the device
 * helpers reconnect the session's printer.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.ajustes.ConfigImpresoraActivity;
import com.alrerix.fensmovil.vista.encuestas.EncuestaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Print menu shown after a payment (abono) is recorded. It forwards to the receipt screens and can
 * launch a client survey when the screen closes.
 */
public class MenuImpresionAbonoActivity extends AppCompatActivity {

	private DatosSesion appSesion;
	private PermisoAplicacionMovil permisoAplicacionMovil;
	/**
	 * Set from the "show_encuesta" extra; only 1 asks for the survey on close, and -1 means the
	 * extra was absent.
	 */
	private int showEncuesta=-1;
	private int idMovilPedido;
	private int idMovilOperacionBancaria;
	private int idMovilCobranzaAbono;
	private Button btnImprimeAbono;
	/**
	 * Taken from the "RegistroAbono" extra and only passed on to the payment receipt screen.
	 */
	private int registroAbono;
	private int idComprobanteFiscal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_impresion_abono);

        appSesion = (DatosSesion) this.getApplicationContext();

        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(this);
        permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();

        // Missing extras give 0; an error while reading them is logged and the ids keep their
        // default 0.
        try {
        	idMovilPedido = getIntent().getIntExtra("id_movil_pedido", 0);
        	idMovilCobranzaAbono = getIntent().getIntExtra("id_movil_cobranza", 0);
        	registroAbono = getIntent().getIntExtra("RegistroAbono", 0);
        } catch (Exception ex){
        	 Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra");
        }
        
        try {
        	showEncuesta = getIntent().getIntExtra("show_encuesta", -1);
        } catch (Exception ex){
        }
        
        initControls();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_menu_impresion_pedido, menu);
        return true;
    }
    
    @Override
    public void onBackPressed (){
    	// The back key goes through actionCerrar, so the caller receives the same close result as
    	// from the close button.
    	actionCerrar();
    }
    
    protected void initControls(){
    	btnImprimeAbono = (Button) findViewById(R.id.btnImprimePedido);
    	// An order id of 0 or less, as when the extra is missing, makes the print button invisible
    	// (its space is kept) and explains why in a message box.
    	if(idMovilPedido <= 0){
    		btnImprimeAbono.setVisibility(View.INVISIBLE);
    		MessageBox.infoBox(this, "Sin Datos de Pedido", "No se pudo recuperar la información del pedido, ya que no se indico alguno válido.", 1).show();
    	}
    }
    
    protected void actionCerrar(){
    	Log.v(getClass().getSimpleName(), "Menu Impresion Pedido Cerrado");
    	// The caller receives status "close" in the result extras with RESULT_OK.
    	Bundle resultParams = new Bundle();
    	resultParams.putString("status", "close");
    	Intent resultIntent = new Intent();
    	resultIntent.putExtras(resultParams);
    	setResult(RESULT_OK, resultIntent);
    	finish();
    }
    
    @Override
    protected void onDestroy(){
    	// The survey is launched from onDestroy, so it opens after this screen closes by any path,
    	// not only through actionCerrar; a recreation (rotation) is no closing and opens none.
    	if(showEncuesta == 1 && isFinishing()){
    		activityEncuesta(idMovilCobranzaAbono);
    	}
    	super.onDestroy();
    }
    
    /**
     * Opens the survey only when the id is positive, the payment record loads, and at least one
     * form group matches tipo_formulario '2' and ejecucion '3'. The first group found is used. The
     * survey receives the payment's client id, the entity type "Cliente" and the group id.
     */
    public void activityEncuesta(int idCobranza){
    	if(idCobranza > 0){
        	CobranzaAbonoMovil cobranzaAbonoMovil = new CobranzaAbonoMovilBO(this, idCobranza).getCobranzaAbonoMovil();
    		if(cobranzaAbonoMovil != null){
	    		GrupoFormularioMovilDaoImpl daoImpl = new GrupoFormularioMovilDaoImpl(this);
				// The same query runs once for the null check, once for the size check and again
				// to take the first row.
				if(daoImpl.findByDynamicWhere(" tipo_formulario = '2' AND ejecucion = '3'") != null 
			    	&& daoImpl.findByDynamicWhere(" tipo_formulario = '2' AND ejecucion = '3'").size() > 0){
			    	GrupoFormularioMovil grupo = daoImpl.findByDynamicWhere(" tipo_formulario = '2' AND ejecucion = '3'").get(0);
			    	if(grupo != null){
			    		Intent intent = new Intent(this, EncuestaActivity.class);
			        	intent.putExtra("idEntidad", cobranzaAbonoMovil.getIdCliente());
			        	intent.putExtra("tipoEntidad", "Cliente");
			        	intent.putExtra("GrupoFormulario", grupo.getIdGrupoFormulario());
			        	startActivity(intent);			            	
                    }
				}
			}
    	}
    }
    
    
    public void btnCerrar_click(View v){
    	actionCerrar();
    }
    
	public void btnConfiguraciones_click(View v){
		// An access value of 1 opens the printer settings; any other value shows the
		// not-contracted dialog, whose icon and button only dismiss it.
		if(permisoAplicacionMovil.getAccesoImpresion() ==1){
			Intent intent = new Intent(this, ConfigImpresoraActivity.class);
			startActivity(intent);
		}
		else{
			final PrettyDialog pDialog = new PrettyDialog(this);
			pDialog.setTitle("Atención!")
					.setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme")
					.setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red,new PrettyDialogCallback() {
						@Override
						public void onClick() {
							pDialog.dismiss();
						}
					});


			pDialog.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {

				@Override
				public void onClick() { pDialog.dismiss(); }  }        );
			pDialog.show();
		}
	}
    
    public void btnImprimeAbono_click(View v){
    	// Opens the payment receipt only with a positive order id, passing the order, payment and
    	// receipt-flag extras along.
    	if(idMovilPedido > 0){
    		Intent intent = new Intent(this, ReciboAbonoActivity.class);
    		intent.putExtra("id_movil_pedido", idMovilPedido);
    		intent.putExtra("id_movil_cobranza", idMovilCobranzaAbono);
        	intent.putExtra("RegistroAbono", registroAbono);
    		startActivity(intent);
		}
    }
    	    
    public void btnImprimeFactura_click(View v){
    	// Acts only with a positive fiscal-document id, sending it and the order id to the invoice
    	// screen.
    	if(idComprobanteFiscal > 0){
    		new ComprobanteFiscalMovilBO(this, idComprobanteFiscal);
    		Intent intent = new Intent(this, ReciboFacturaActivity.class);
    		intent.putExtra("id_comprobante_fiscal", idComprobanteFiscal);
    		intent.putExtra("id_movil_pedido", idMovilPedido);
    		startActivity(intent);
		}
    }
    
    public void btnImprimeRecibo_click(View v){
    	// Acts only with a positive bank-operation id, which is the only extra the card voucher
    	// screen receives.
    	if(idMovilOperacionBancaria > 0){
    		Intent intent = new Intent(this, ReciboBoucherTarjetaActivity.class);
    		intent.putExtra("id_movil_operacion_bancaria", idMovilOperacionBancaria);
    		startActivity(intent);
		}
    }
    
    
    
	/**
	 * Printer handle set by recoverDeviceFromSesion and read by isDeviceConnectionActive.
	 */
	private Device device;
    
    /**
     * Returns true when the session's printer is connected or one reconnect attempt succeeds. A
     * null device or any exception yields false.
     */
    public boolean recoverDeviceFromSesion(){
    	boolean isActiveSession = false;
    	try {
    		DatosSesion appSesion = (DatosSesion)getApplicationContext();
    		if(appSesion == null){
    			DatosSesionBO datosSesionBO = new DatosSesionBO(this,MenuImpresionAbonoActivity.this);
    			datosSesionBO.loadPreferences();
    			appSesion = datosSesionBO.getAppSesion();
    		}
    		device = appSesion.getDeviceP25();
    		if (isDeviceConnectionActive()){
    			Log.i("DispositivoUsado","***DISPOSITIVO USADO: " + device.toString());
    			isActiveSession = true;
    		}else{
    			try {
    				if (device != null) {
    					device.connect();
    					if (isDeviceConnectionActive()) {
    						isActiveSession = true;
    					}
    				}
				} catch (Exception e) {
					Log.d("VentaRapidaActivity",e.toString());
				}
    		}

    	}catch (Exception ex){
    		isActiveSession =false;
    	}
    	return isActiveSession;
    }
    
    public boolean isDeviceConnectionActive(){
		// With no device held and no session object, the session is restored from preferences. A
		// type-2 printer is then connected and sent a GenericPrinter job built with the power-off
		// time, and is stored back in the session.
		if(device == null){
			DatosSesion appSesion = (DatosSesion)getApplicationContext();
			if(appSesion == null){
				DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(),null);
				datosSesionBO.loadPreferences();
				appSesion = datosSesionBO.getAppSesion();
				device = appSesion.getDeviceP25();
				if(device != null && device.getTipoImpresora() == 2){
					if(device != null && device.connect()){
						GenericPrinter generalReceipt = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
						device.append(generalReceipt);
						device.print();
						device.clearPrinters();
						appSesion.setDeviceP25(device);
					}
				}
			}
		}
		// The final answer depends only on a held device reporting an active connection.
		if(device != null && device.isConectionActive()){
			return true;
		}
    	return false;
    }
}
