/*
 * Menu screen that opens the utility screens (expenses, money count, messages, agenda, prospects,
 * surveys, vehicles, suppliers and others) from button clicks. Button visibility is set from
 * application permissions and the employee role. Several buttons share a billing gate read from
 * DatosCobroMovilBO before opening their screen. The screen also checks network connectivity and
 * starts an upload of history entries through CallWsTask_InsertaHistorial. It checks the printer
 * device kept in the DatosSesion application object. onCreate and onConfigurationChanged both load
 * the layout before initControls, because the control lookups only work against an inflated
 * layout.
 */
package com.alrerix.fensmovil.vista.utilidades;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.services.CallWsTask_InsertaHistorial;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.MenuPrincipal;
import com.alrerix.fensmovil.vista.encuestas.EncuestaListActivity;
import com.alrerix.fensmovil.vista.prospecto.ProspectosListActivity;
import com.alrerix.fensmovil.vista.utilidades.agenda.AgendaListActivity;
import com.alrerix.fensmovil.vista.utilidades.autos.AutosListActivity;
import com.alrerix.fensmovil.vista.utilidades.consumodatos.DetalleConsumoDatosProActivity;
import com.alrerix.fensmovil.vista.utilidades.consumodatos.MenuConsumoActivity;
import com.alrerix.fensmovil.vista.utilidades.cuentadinero.CuentaDineroActivity;
import com.alrerix.fensmovil.vista.utilidades.diagnostico.DiagnosticoActivity;
import com.alrerix.fensmovil.vista.utilidades.estatus.EstatusMensajesListActivity;
import com.alrerix.fensmovil.vista.utilidades.gastos.GastosListActivity;
import com.alrerix.fensmovil.vista.utilidades.mensajes.ContactosMensajeriaListActivity;
import com.alrerix.fensmovil.vista.utilidades.metas.MetasVentaListActivity;
import com.alrerix.fensmovil.vista.utilidades.proveedores.ProveedoresListActivity;
import com.alrerix.fensmovil.vista.utilidades.puntosinteres.PuntosInteresActivity;

import java.util.List;

/**
 * Clase que se encarga de mostrar un menu para las opciones de gastos, 
 * mensajes, cuenta de dinero y proveedores
 *
 */
@Deprecated
public class UtilidadesActivity extends Activity {	
	//variables de control
	private TextView btnEstatusMensajes;
	private TextView btnProvedores; // Variable de control para el TextView de proveedores
	private TextView btnVehiculos;
	/**
	 * Printer device copied from DatosSesion by recoverDeviceFromSesion. It stays null until that
	 * method runs, and isDeviceConnectionActive treats null as not connected.
	 */
	private Device device;
	
	private TextView btnEncuestas;
	/**
	 * tableLayout and tableRow are only set by setTableLayout; each call replaces tableRow with a
	 * newly added row.
	 */
	private TableLayout tableLayout;
	private TableRow tableRow;
	/**
	 * Set in onCreate by casting the application context, so the app's Application class must be
	 * DatosSesion or the cast throws.
	 */
	private DatosSesion appSesion;

	// fin de variable de control
	
	@Override
	public void onConfigurationChanged( android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Both orientations load the same layout. The controls are then looked up again in
		// initControls.
		switch (getResources().getConfiguration().orientation) {
			case android.content.res.Configuration.ORIENTATION_PORTRAIT:
			this.setContentView(R.layout.activity_utilidades);
			break;
			case android.content.res.Configuration.ORIENTATION_LANDSCAPE:
				this.setContentView(R.layout.activity_utilidades);
		}
		// setContentView replaces every view, so the button fields must be looked up again.
		// Otherwise they would still point at views from the discarded layout.
		initControls();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_utilidades);		
		//inicializamos datos de sesion
		appSesion= (DatosSesion)getApplicationContext();
		// Must run after setContentView: findViewById searches the inflated layout, and before
		// that it would return null and the setVisibility calls would fail.
		initControls();
	}
	/**
	 * Metodo en el cual se realzia la inicializaciones de los controles
	 */
	public void initControls() {
		this.btnEstatusMensajes = ((TextView) findViewById(R.id.btnEstatusMensajes));
		this.btnProvedores = ((TextView) findViewById(R.id.btnProveedores));
		this.btnVehiculos = ((TextView) findViewById(R.id.btnVehiculos));
		this.btnEncuestas = ((TextView) findViewById(R.id.btnEncuesta));
		
		// A new PermisoAplicacionMovilBO is built and the permissions read again for each check.
		// The surveys button ends up visible in both branches; only suppliers depends on
		// getPermisoVerProveedores being 1.
		if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getPermisoVerProveedores() == 1) {
			this.btnProvedores.setVisibility(View.VISIBLE);
			this.btnEncuestas.setVisibility(View.VISIBLE);
		} else {
			this.btnProvedores.setVisibility(View.GONE);
			this.btnEncuestas.setVisibility(View.VISIBLE);
		}
		
		if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getAccesoControlFlotas()==1){	
			this.btnVehiculos.setVisibility(View.VISIBLE);			
		}else{
			this.btnVehiculos.setVisibility(View.GONE);				
		}
		// Role 1 hides the message-status button and roles 2 or 3 show it. Any other role, for
		// example 4, leaves the visibility the layout gave it.
		if (new PermisoAplicacionMovilBO(getApplicationContext()).getPermisosAplicacion().getRolEmpleado() == 1) {
			this.btnEstatusMensajes.setVisibility(View.GONE);
		} else if (new PermisoAplicacionMovilBO(getApplicationContext()).getPermisosAplicacion().getRolEmpleado() == 2 || 
				new PermisoAplicacionMovilBO(getApplicationContext()).getPermisosAplicacion().getRolEmpleado() == 3){
			this.btnEstatusMensajes.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_utilidades, menu);
		return true;
	}

	/**
	 * Returns true for the three items handled here; any other item goes to the superclass.
	 */
	public boolean onOptionsItemSelected( MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_regresar) {
			finish();
		} else if (itemId == R.id.menu_ayuda) {
			// Opens the help page in whatever app handles ACTION_VIEW for that URI, normally a
			// browser.
			Intent sinIntent= new Intent(Intent.ACTION_VIEW);
			sinIntent.setData(Uri.parse("http://www.ayuda.example/guia/"));
			startActivity(sinIntent);
		} else if (itemId == R.id.optenviar_logs) {
			enviarLogs();
		} else{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Metodo del boton Gastos
	 */
	public void btnGastos_click(View view) {
		DatosCobroMovilBO daoCobro = new DatosCobroMovilBO(this);

		DatosCorboMovil  datosCobro = daoCobro.getDatosCobro();
			
		// Billing gate: only tipo cobro 1 is checked further. With 0 credits and 4 accesses
		// without credits the toast is shown and nothing opens; with 3 accesses, or with any
		// credits above 0, or any other tipo cobro, the expenses list opens. The same three-level
		// check is repeated in the money count, messages, agenda, status and prospects handlers.
		if (datosCobro.getTipoCobro() == 1){
				
			if(datosCobro.getCreditos() <= 0) {
					
				if (datosCobro.getAccesosSinCreditos()> 3) {
					Toast.makeText(this, "Cuenta bloqueada por falta de créditos de operación", Toast.LENGTH_SHORT).show();
				} else {
					Intent intentGastosListActivity = new Intent(UtilidadesActivity.this, GastosListActivity.class);
					startActivity(intentGastosListActivity);	
				}
					
			} else  {
				Intent intentGastosListActivity = new Intent(UtilidadesActivity.this, GastosListActivity.class);
				startActivity(intentGastosListActivity);	
			}	
		} else  {
			Intent intentGastosListActivity = new Intent(UtilidadesActivity.this, GastosListActivity.class);
			startActivity(intentGastosListActivity);	
		}			
			
				
	}

	/**
	 * Opens the survey list. Besides the layout button, the click listener built in
	 * setBtnEncuestas also calls it.
	 */
	public void btnEncuestas (View view){
		Intent encuestaIntent = new Intent(this, EncuestaListActivity.class);
		startActivity(encuestaIntent);
	}
	
	/**
	 * Metodo del boton CuentaDinero
	 */	
	public void btnCuentaDinero_click(View view) {
		DatosCobroMovilBO daoCobro = new DatosCobroMovilBO(this);

		DatosCorboMovil  datosCobro = daoCobro.getDatosCobro();
			
		// Same billing gate as btnGastos_click, leading to CuentaDineroActivity.
		if (datosCobro.getTipoCobro() == 1){
				
			if(datosCobro.getCreditos() <= 0) {
					
				if (datosCobro.getAccesosSinCreditos()> 3) {
					Toast.makeText(this, "Cuenta bloqueada por falta de créditos de operación", Toast.LENGTH_SHORT).show();
				} else {
					Intent cuentaDineroIntent = new Intent(this, CuentaDineroActivity.class);
					startActivity(cuentaDineroIntent);
				}
					
			} else  {
				Intent cuentaDineroIntent = new Intent(this, CuentaDineroActivity.class);
				startActivity(cuentaDineroIntent);
			}	
		} else  {
			Intent cuentaDineroIntent = new Intent(this, CuentaDineroActivity.class);
			startActivity(cuentaDineroIntent);
		}			
				
	}
	public void btnProveedores_click(View view) {
		Intent mapasIntent = new Intent(this, ProveedoresListActivity.class);
		startActivity(mapasIntent);
	}
	public void btnVehiculos_click(View view) {
		Intent autosIntent = new Intent(this, AutosListActivity.class);
		startActivity(autosIntent);
	}
	public void btnPuntos_click(View v){
		Intent puntosIntent = new Intent(this, PuntosInteresActivity.class);
		startActivity(puntosIntent);
	}
	public void btnDiagnostico_click(View v) {
		Intent diagnosticoIntent= new Intent(this, DiagnosticoActivity.class);
		startActivity(diagnosticoIntent);
	}
	/**
	 * Metodo del boton Mensajes
	 */		
	public void btnMensajes_click(View view) {		
		DatosCobroMovilBO daoCobro = new DatosCobroMovilBO(this);

		DatosCorboMovil  datosCobro = daoCobro.getDatosCobro();
			
		// Same billing gate, leading to the messaging contacts list.
		if (datosCobro.getTipoCobro() == 1){
				
			if(datosCobro.getCreditos() <= 0) {
					
				if (datosCobro.getAccesosSinCreditos()> 3) {
					Toast.makeText(this, "Cuenta bloqueada por falta de créditos de operación", Toast.LENGTH_SHORT).show();
				} else {
					Intent mensajesIntent = new Intent(this, ContactosMensajeriaListActivity.class);
					startActivity(mensajesIntent);	
				}
					
			} else  {
				Intent mensajesIntent = new Intent(this, ContactosMensajeriaListActivity.class);
				startActivity(mensajesIntent);	
			}	
		} else  {
			Intent mensajesIntent = new Intent(this, ContactosMensajeriaListActivity.class);
			startActivity(mensajesIntent);	
		}			
		
	}
	
	/**
	 * Returns true if any network reported by ConnectivityManager is in state CONNECTED. Every
	 * step inserts an action entry through LOG, including one per network, so each call adds
	 * several history rows. All entries are recorded under MenuPrincipal's simple name whatever
	 * the caller is.
	 */
	public static boolean  verificaConexion(android.content.Context ctx) {
		LOG.logAction(MenuPrincipal.class.getSimpleName(), 
				"verificaConexion", 
				"Entra al metodo verificaConexion", 
				ctx);
	    boolean bConectado = false;
	    try{
	    	LOG.logAction(MenuPrincipal.class.getSimpleName(), 
					"verificaConexion", 
					"Se inicializa los servicios del ConeectivityManager", 
					ctx);
		    ConnectivityManager connec  = (ConnectivityManager) ctx.getSystemService(
		    		android.content.Context.CONNECTIVITY_SERVICE);
		    
		    LOG.logAction(MenuPrincipal.class.getSimpleName(), 
					"verificaConexion", 
					"Se obtiene la información de todas las redes", 
					ctx);
		    // With an empty array the loop does not run and the method returns false.
		    NetworkInfo[] redes = connec.getAllNetworkInfo();
		    
		    LOG.logAction(MenuPrincipal.class.getSimpleName(), 
					"verificaConexion", 
					"Se recorren las redes", 
					ctx);
		    for (int i = 0; i < redes.length; i++) {
		    	LOG.logAction(MenuPrincipal.class.getSimpleName(), 
						"verificaConexion", 
						"Se revisa si alguna red tiene conexión", 
						ctx);
		        if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
		        	LOG.logAction(MenuPrincipal.class.getSimpleName(), 
							"verificaConexion", 
							"La red " + redes[i].getTypeName() + " esta conectada", 
							ctx);
			        // The loop does not stop at the first match, so every connected network gets
			        // its own log entry.
			        bConectado=true;
		        } 
		    }
	    }catch(Exception ex){
	    	// The returned value is whatever was set before the failure: true if a connected
	    	// network had already been found, otherwise false.
	    	LOG.logError(MenuPrincipal.class.getSimpleName(), 
					"verificaConexion", 
					"Ocurrio un error al verificar la conecion: " + ex.toString(), 
					ctx);
	    }
	    
	    return bConectado;
	}
	
	/**
	 * verificaConexion runs first, on the calling thread, and adds its own history rows before the
	 * task starts. Its result is passed to the task together with parent id 1 and the forced-sync
	 * flag. A failure while building or starting the task is stored as an error entry instead of
	 * being thrown.
	 */
	public void enviarLogs() {
		try{
			CallWsTask_InsertaHistorial tarea = new CallWsTask_InsertaHistorial();
			tarea.setApplicationContext(this);		
			tarea.setParent_activity_id(1);
			tarea.setConect(verificaConexion(this));	
            tarea.setSincronizacionForzadaUsuario(true);
			tarea.execute();
		} catch (Exception ex){
			LOG.logError(this.getClass().getSimpleName(), 
					"enviarLogs", 
					"Error: " + ex.getMessage() + " - " + ex.getLocalizedMessage(), 
					this);
		}
	}
	
	/**
	 * Shows a confirmation dialog whose single button only dismisses it.
	 */
	public void envioLogs_Exito() {
		AlertDialog.Builder alertInfo = new AlertDialog.Builder(this);
		alertInfo.setTitle("Envio de LOG");
		alertInfo.setMessage("Los logs se han enviado satisfactoriamente");
		alertInfo.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
		});
		alertInfo.setIcon(android.R.drawable.ic_dialog_alert);
		alertInfo.show();
	}
	
	public void btnConsumo_click(View view) {
		DatosCobroMovilBO daoCobro = new DatosCobroMovilBO(this);
		DatosCorboMovil  detalleCobro = daoCobro.getDatosCobro();
		int tipoCobro = detalleCobro.getTipoCobro();
		Log.d("ATENCION", "tipo cobro "+tipoCobro);
		// No credit check here: tipo cobro 1 opens MenuConsumoActivity and any other value opens
		// DetalleConsumoDatosProActivity.
		if (tipoCobro == 1) {
			Intent registroNuevoCliente = new Intent(this, MenuConsumoActivity.class);
            startActivity(registroNuevoCliente);
		}else{
			Intent categoriasIntent = new Intent(this, DetalleConsumoDatosProActivity.class);
			startActivity(categoriasIntent);
		}
		
	}
	
	
	public void btnAgenda_click(View view) {
		DatosCobroMovilBO daoCobro = new DatosCobroMovilBO(this);

		DatosCorboMovil  datosCobro = daoCobro.getDatosCobro();
			
		// Same billing gate, leading to the agenda list.
		if (datosCobro.getTipoCobro() == 1){
				
			if(datosCobro.getCreditos() <= 0) {
					
				if (datosCobro.getAccesosSinCreditos()> 3) {
					Toast.makeText(this, "Cuenta bloqueada por falta de créditos de operación", Toast.LENGTH_SHORT).show();
				} else {
					Intent mensajesIntent = new Intent(this, AgendaListActivity.class);
					startActivity(mensajesIntent);	
				}
					
			} else  {
				Intent mensajesIntent = new Intent(this, AgendaListActivity.class);
				startActivity(mensajesIntent);	
			}	
		} else  {
			Intent mensajesIntent = new Intent(this, AgendaListActivity.class);
			startActivity(mensajesIntent);	
		}			
		
	}
	
	/**
	 * Lists the app processes currently running, as reported by ActivityManager.
	 */
	private List<ActivityManager.RunningAppProcessInfo> getRunningAps() {
		ActivityManager mAm = 
				(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		return mAm.getRunningAppProcesses();
	}
	
	public void btnEstatus_click(View view) {
				DatosCobroMovilBO daoCobro = new DatosCobroMovilBO(this);

				DatosCorboMovil  datosCobro = daoCobro.getDatosCobro();
					
				// Same billing gate, leading to the message-status list.
				if (datosCobro.getTipoCobro() == 1){
						
					if(datosCobro.getCreditos() <= 0) {
							
						if (datosCobro.getAccesosSinCreditos()> 3) {
							Toast.makeText(this, "Cuenta bloqueada por falta de créditos de operación", Toast.LENGTH_SHORT).show();
						} else {
							Intent mensajesIntent = new Intent(this, EstatusMensajesListActivity.class);
							startActivity(mensajesIntent);	
						}
							
					} else  {
						Intent mensajesIntent = new Intent(this, EstatusMensajesListActivity.class);
						startActivity(mensajesIntent);	
					}	
				} else  {
					Intent mensajesIntent = new Intent(this, EstatusMensajesListActivity.class);
					startActivity(mensajesIntent);	
				}			
	}
	public void btnProspectos_click(View view) {
				DatosCobroMovilBO daoCobro = new DatosCobroMovilBO(this);

				DatosCorboMovil  datosCobro = daoCobro.getDatosCobro();
					
				// Same billing gate, leading to the prospects list.
				if (datosCobro.getTipoCobro() == 1){
						
					if(datosCobro.getCreditos() <= 0) {
							
						if (datosCobro.getAccesosSinCreditos()> 3) {
							Toast.makeText(this, "Cuenta bloqueada por falta de créditos de operación", Toast.LENGTH_SHORT).show();
						} else {
							Intent prospectosIntent= new Intent(this, ProspectosListActivity.class);
							startActivity(prospectosIntent );	
						}
							
					} else  {
						Intent prospectosIntent= new Intent(this, ProspectosListActivity.class);
						startActivity(prospectosIntent );	
					}	
				} else  {
					Intent prospectosIntent= new Intent(this, ProspectosListActivity.class);
					startActivity(prospectosIntent );	
				}
		
	}
	public void btnMetasVenta_click(View v) {
		Intent metasIntent= new Intent(this, MetasVentaListActivity.class);
		startActivity(metasIntent);
	}
	
	/**
	 * Verifica la conexion con la impresora y avisa si no esta disponible
	 */
	public void btnCorteCaja_Click(View view){
		
		
		// Only reports a problem: the toast appears when recoverDeviceFromSesion returns false.
		if (!recoverDeviceFromSesion())
		{
			Toast.makeText(this, "Impresora Desconectada o desconfigurada.", Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Copies the printer device from the session into the field. If it is already active, returns
	 * true. Otherwise it calls connect once and checks again. A missing device, a connection that
	 * stays inactive, or any exception all return false; the outer catch drops the exception
	 * without logging it.
	 */
	public boolean recoverDeviceFromSesion() {
		boolean bIsCorrectActiveConnected=false;
		try {
			DatosSesion appSesion = (DatosSesion) this.getApplicationContext();
			device = appSesion.getDeviceP25();
			
			if (isDeviceConnectionActive()) {

				Log.i("DispositivoUsado", "***DISPOSITIVO USADO: "+device.toString());
				bIsCorrectActiveConnected = true;
				
			} else {
				// Intenta conectar el dispositivo
				try {				
					if(device!=null){
						device.connect();
						
						if (! isDeviceConnectionActive())
						{
							// Connect returned but the connection is still not active, so false is
							// returned here.
							return bIsCorrectActiveConnected;
						}
						bIsCorrectActiveConnected=true;
						
					}
				} catch (Exception e) {
					Log.d("VentaRapidaActivity", e.toString());
				}
			}
		} catch (Exception e) {
		}
		return bIsCorrectActiveConnected;
	}
	public boolean isDeviceConnectionActive() {
		// Checks for null first, so no device stored in the session means false rather than an
		// exception.
		return device != null && device.isConectionActive();
	}
	
	/**
	 * Builds a survey button in code: 5 px right margin, icon above the text, bold black label,
	 * click routed to btnEncuestas. It overwrites the btnEncuestas field and returns the view
	 * without adding it anywhere, so the caller must place it, for example in a row from
	 * setTableLayout.
	 */
	public TextView setBtnEncuestas (){

		TableRow.LayoutParams tableParams = new TableRow.LayoutParams();
		tableParams.setMargins(0,0,5,0);
		
		btnEncuestas = new TextView(this);
		btnEncuestas.setBackgroundResource(R.drawable.button_selector_custom);
		
		Drawable img = getResources().getDrawable( R.drawable.paste );
		btnEncuestas.setCompoundDrawablesWithIntrinsicBounds( null, img, null, null);
		btnEncuestas.setClickable(true);
		btnEncuestas.setLayoutParams(tableParams);
		btnEncuestas.setGravity(Gravity.CENTER);
		btnEncuestas.setOnClickListener(new TextView.OnClickListener(){
			@Override
			public void onClick(View v) {
				btnEncuestas(v);				
			}		
		});			
		
		btnEncuestas.setText("Cuestionarios");
		btnEncuestas.setTextColor(getResources().getColor(R.color.black));
		btnEncuestas.setTypeface(Typeface.DEFAULT_BOLD);

		return btnEncuestas;
	}

	/**
	 * Looks up tableLayout1 in the current layout and appends a new empty wrap-content row. The
	 * row is returned so buttons can be added to it. Each call adds another row.
	 */
	public TableRow setTableLayout() {
		tableLayout = (TableLayout)findViewById(R.id.tableLayout1);
		
		TableRow.LayoutParams tableParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

		tableRow = new TableRow(this);
		tableRow.setLayoutParams(tableParams);
		
		// The row is attached before it is returned, so views the caller adds to it later show up
		// without another addView on the table.
		tableLayout.addView(tableRow);		
		
		return tableRow;
	}

}
