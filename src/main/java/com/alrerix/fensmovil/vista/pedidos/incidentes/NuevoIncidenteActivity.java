/*
 * Collects the text of a new incident for the order passed in the IDPEDIDO extra, saves it on the
 * device and then sends it to the server in a background task. The save handler validates the text
 * and builds the incident from session data: coordinates, company and employee. It stores the
 * incident through PedidoIncidenteMovilBO and starts CallWsTask_EnviarIncidentePedido with this
 * activity as its context. registroExitoso and registroError show the outcome; either dialog
 * closes this form and opens the ticket screen for the given incident id.
 */
package com.alrerix.fensmovil.vista.pedidos.incidentes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.dto.PedidoIncidenteMovil;
import com.alrerix.fensmovil.services.CallWsTask_EnviarIncidentePedido;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.impresion.IncidenteTkActivity;

import java.util.Date;

public class NuevoIncidenteActivity extends Activity {
	
	/**
	 * Stays zero when the extra is missing, and is copied unchanged into each incident built here.
	 */
	private int idPedido;
	EditText txtIncidente;
	DatosSesion appSesion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nuevo_incidente);
		this.setTitle("Nuevo incidente");
		
		try {
			this.idPedido = getIntent().getIntExtra("IDPEDIDO", 0);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try{ 
			// The cast only succeeds when the app's Application object is a DatosSesion. A failure
			// is only printed, and appSesion stays null.
			appSesion = (DatosSesion)getApplicationContext();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		initiControls();
		
	}
	
	private void initiControls(){
		this.txtIncidente = (EditText)findViewById(R.id.txtIncidente);
	}
	
	
	/**
	 * Takes a View so it matches the signature Android calls for a layout onClick handler.
	 */
	public void btnGuardar_click(View view){
		registrarIncidente();
	}
	
	/**
	 * Back presses and outside taps cannot close the dialog, so Aceptar is the only way out.
	 */
	public void registroExitoso(final int idIncidente){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle("Atención!");
		// set dialog message
		alertDialogBuilder
		.setMessage("El incidente se ha registrado exitosamente en el servidor")
		.setCancelable(false)
		.setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
				// finish() only schedules the close, so this context can still start the ticket
				// activity, and going back from the ticket does not return to the form.
				NuevoIncidenteActivity.this.finish();
				Intent intent = new Intent(NuevoIncidenteActivity.this, IncidenteTkActivity.class);
				intent.putExtra("IDINCIDENTE", idIncidente);
				NuevoIncidenteActivity.this.startActivity(intent);
			}
		  });
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}
	
	/**
	 * Same flow as registroExitoso with a different message, so the incident still reaches the
	 * ticket screen.
	 */
	public void registroError(final int idIncidente){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle("Atención!");
		// set dialog message
		alertDialogBuilder
		.setMessage("El incidente NO se ha registrado en el servidor, se enviará mas tarde")
		.setCancelable(false)
		.setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
				NuevoIncidenteActivity.this.finish();
				Intent intent = new Intent(NuevoIncidenteActivity.this, IncidenteTkActivity.class);
				intent.putExtra("IDINCIDENTE", idIncidente);
				NuevoIncidenteActivity.this.startActivity(intent);
			}
		  });
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}
	
	private void registrarIncidente(){
		// Text made only of whitespace counts as empty: it shows a toast and nothing is saved.
		if(this.txtIncidente.getText().toString().trim().equals("")){
			Toast.makeText(this, "Ingrese el incidente", Toast.LENGTH_LONG).show();
		}else{
			PedidoIncidenteMovil incidente = new PedidoIncidenteMovil();
			// Both ids start at -1 and the modified flag at 0 before the first save.
			incidente.setIdMovilIncidente(-1);
			incidente.setIdServerIncidete(-1);
			incidente.setIdPedido(this.idPedido);
			incidente.setModificado(0);
			incidente.setMotivoIncidente(this.txtIncidente.getText().toString().trim());
			incidente.setFechaHora(new Date()); 
			//Coordenadas del dispositivo
			incidente.setLatitud(Double.parseDouble(appSesion.getDispositivo_latitud()));
			incidente.setLongitud(Double.parseDouble(appSesion.getDispositivo_longitud()));
			incidente.setFolioMovil(PedidoIncidenteMovilBO.generaFolio(appSesion.getDatosEmpresa().getIdEmpresa(), appSesion.getIdEmpleado()));
			
			//Guarda el incidente
			PedidoIncidenteMovilBO pedidoIncidenteMovilBO = new PedidoIncidenteMovilBO(this);
			// The incident is saved locally before sending, so it is on the device whatever the
			// send task reports.
			pedidoIncidenteMovilBO.updateOrCreate(incidente);
			
			//Enviamos el incidente al servidor
			CallWsTask_EnviarIncidentePedido enviarIncidentePedido = new CallWsTask_EnviarIncidentePedido();
			enviarIncidentePedido.setApplicationContext(this);
			enviarIncidentePedido.setParent_activity_id(1);
			enviarIncidentePedido.setIncidenteMovil(incidente);
			// execute() returns at once, and the user learns the outcome later through the task,
			// not through this method.
			enviarIncidentePedido.execute();
		}
	}
}
