/*
 * Implements the screen for recording a new expense. The user picks an active concept from a
 * spinner filled from the local catalogue, then enters an amount, a date and comments. When
 * concept id 2 is chosen and the preference car id is above 0, a fuel-load section also asks for
 * litres, odometer and a camera photo. On accept, validarDatos gathers every error into one
 * string. If that string is empty, the fuel load (when it applies) and the expense are saved
 * through their BO classes, and the expense is sent with CallWsTask_RegistraGastoByEmpleado.
 * registro_exito, registro_ocupado and registro_error show the outcome of the send, and the first
 * two open the print menu for the local expense id.
 */
package com.alrerix.fensmovil.vista.utilidades.gastos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.AutoCargaCombustibleMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.GastoConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.AutoCargaCombustibleMovil;
import com.alrerix.fensmovil.dto.GastoConceptoMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.services.CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado;
import com.alrerix.fensmovil.services.CallWsTask_RegistraGastoByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionGasto;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NuevoGastoActivity extends Activity {
    
	EditText txtComentarios;
	EditText txtFecha;
	EditText txtCostoTotal,txtNumeroLitros,txtOdometro;
	EditText txtmonto;
	TextView lblAceptar;
	Spinner spConcepto;
	LinearLayout contentCarga;
	/**
	 * Rebuilt each time setDateTimeField runs; kept only as the last dialog shown.
	 */
	private DatePickerDialog fromDatePickerDialog;
	  
	
	 private DatosSesion appSesion;
	 /**
	  * Shared between btnAceptar_click, which fills it, and registro_exito, which sends it to the
	  * server after the expense succeeds.
	  */
	 AutoCargaCombustibleMovil dtoCarga = new AutoCargaCombustibleMovil();
	 /**
	  * Empty until a photo is taken. After a successful capture it points to the reduced "_min"
	  * copy written by registrarFoto, and a cancelled capture resets it to "". validarDatos and
	  * the fuel load both read it.
	  */
	 private String rutaArchivoImagenEvidencia;
	 private String nombreArchivoImagenEvidencia;
	 /**
	  * Defaults to the moment the activity object is built, so an untouched date field saves the
	  * current date and time.
	  */
	 private Date fechaSeleccionada = new Date();

	/**
	 * Set by the spinner listener from the selected item's catalogue id. It stays 0 until a
	 * selection is delivered, and both validation and the fuel-load branch compare it against 2
	 * and 6.
	 */
	int idConcepto = 0;
	String Concepto = "";
   private Configuration appConfig = new Configuration(this);
   private ImageView imvEvidencia;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gasto_nuevo);
		// The application object is the session holder that supplies the device latitude and
		// longitude as strings for both records.
		appSesion = (DatosSesion) getApplicationContext();
		// Must exist before the spinner listener and validarDatos call getIdAuto.
		preference = new Preference(this);
		initControls();
		fillSpinner();
		spConcepto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v,
					int position, long id) {

				// The cast holds because fillSpinner fills the adapter only with Spinnerobject
				// items.
				idConcepto = ((Spinnerobject) spConcepto.getSelectedItem()).getId();
				Concepto = ((Spinnerobject) spConcepto.getSelectedItem()).getValue();
				// The fuel-load section is shown only for concept 2 with a configured car. This is
				// the same test that validarDatos and btnAceptar_click use, so hidden fields are
				// never checked or read.
				if(idConcepto == 2){
					if(preference.getIdAuto() > 0){
						contentCarga.setVisibility(View.VISIBLE);
					}else{
						contentCarga.setVisibility(View.GONE);
					}
				}else{
					contentCarga.setVisibility(View.GONE);
				}
			

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		
		//tratamiento para la fecha
		txtFecha.setInputType(InputType.TYPE_NULL);		
		
		// The date picker opens only on a long press. Returning false leaves the event unconsumed,
		// so other long-click handling on the field still runs.
		txtFecha.setOnLongClickListener(new View.OnLongClickListener() {	        
			@Override
		    public boolean onLongClick(View view) {	        	
	    	   setDateTimeField();	    			                        
		       return false;
		    }
		});
		
		// Displays the current time to match the default in fechaSeleccionada.
		txtFecha.setText(DateManage.dateTimeToHumanReadableString(new Date()));

		
		
		
	}
	
	private void setDateTimeField() {

		Calendar newCalendar = Calendar.getInstance();

		// The dialog always opens on today's date, not on the previously chosen fechaSeleccionada.
		fromDatePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						// Only the picked date is changed; hour and minute keep the current time.
						// The expense itself is saved with this date.
						newDate.set(year, monthOfYear, dayOfMonth);
						fechaSeleccionada = newDate.getTime();
						txtFecha.setText(DateManage
								.dateTimeToHumanReadableString(newDate.getTime()));
					}

				}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));

		fromDatePickerDialog.show();
	}
	
	/**
	 * Saves locally first and then starts the server send. The accept control stays disabled on
	 * the success path because both registro_exito and registro_ocupado close the screen.
	 */
	public void btnAceptar_click(View v) {
		
		String mensaje= validarDatos();
	
		// Disabling happens before the outcome is known so repeated taps cannot start a second
		// save. The validation-failure branch and registro_error turn it back on.
		lblAceptar.setClickable(false);
		
		if (mensaje.equals("")) {

			// The fuel load is built before the expense so that dtoCarga is already filled when
			// registro_exito sends it.
			if(idConcepto == 2 && preference.getIdAuto() > 0){
				dtoCarga.setIdAutoCargaCombustible(-1);
				dtoCarga.setIdAuto(preference.getIdAuto());
				dtoCarga.setReferencia("Carga de combustible desde App");
				// Parsing cannot fail here because validarDatos already checked these fields under
				// the same concept and getIdAuto() > 0 condition. The cost is taken from the amount field, not
				// the total cost field.
				dtoCarga.setOdometro(Double.parseDouble(txtOdometro.getText().toString()));
				dtoCarga.setFechaHora(new Date());
				dtoCarga.setFechaRegistro(new Date());
				dtoCarga.setCosto(Double.parseDouble(txtmonto.getText().toString()));
				dtoCarga.setIdUsuarioAlta(0);
				dtoCarga.setCantidad(Double.parseDouble(txtNumeroLitros.getText().toString()));
				// Position comes from the session strings, not from anything the user entered on
				// this form.
				dtoCarga.setLatitud(Double.parseDouble(appSesion.getDispositivo_latitud()));
				dtoCarga.setLongitud(Double.parseDouble(appSesion.getDispositivo_longitud()));
				dtoCarga.setRutaFoto(rutaArchivoImagenEvidencia);
		        // Stored locally only here; the server copy of the fuel load is sent later in
		        // registro_exito.
		        new AutoCargaCombustibleMovilBO(this).updateOrCreate(dtoCarga);
			}
			
			GastoMovil dtoGasto = new GastoMovil();
		    dtoGasto.setIdGastos(-1);
		    dtoGasto.setComentario(txtComentarios.getText().toString());
		    dtoGasto.setIdConcepto(idConcepto);
		    dtoGasto.setFecha(fechaSeleccionada);
		    dtoGasto.setIdEstatus(1);
		    dtoGasto.setLatitud(Double.parseDouble(appSesion.getDispositivo_latitud()));
		    dtoGasto.setLongitud(Double.parseDouble(appSesion.getDispositivo_longitud()));
		    // The same amount field feeds both this expense and the fuel-load cost.
		    dtoGasto.setMonto(Double.parseDouble(txtmonto.getText().toString()));
			    
			// getIdMovilGasto is read only after this call, and that value is what the print
			// screen later receives.
			new GastoMovilBO(this).updateOrCreate(dtoGasto);
			
			CallWsTask_RegistraGastoByEmpleado wsTask = new CallWsTask_RegistraGastoByEmpleado();
			wsTask.setApplicationContext(this);
			wsTask.setGastoMovilDto(dtoGasto);
			wsTask.setIdGasto(dtoGasto.getIdMovilGasto());
			wsTask.setParent_activity_id(1);
			wsTask.execute();
			
		} else {

			lblAceptar.setClickable(true);
		   	

			// The message lists every problem at once, each starting on its own line. For example,
			// an empty amount with concept 6 and blank comments yields two lines.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Advertencia");
			builder.setCancelable(false);
			builder.setMessage("Se han encontrado los siguientes problemas: "
					+ mensaje + "\n Intente nuevamente");
			builder.setPositiveButton("Aceptar",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.show();

		}

		
	
	}
	
	

	/**
	 * The id parameter is forwarded to the print menu. The fuel-load test is evaluated again with
	 * the current spinner selection and preference before the load stored in dtoCarga is sent.
	 */
	public void registro_exito(WSResponseInsert rsp,final int id) {

		if(idConcepto == 2 && preference.getIdAuto() > 0){
			CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado wsTask = new CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado();
			wsTask.setApplicationContext(this);
			wsTask.setAutoCargaCombustibleMovil(dtoCarga);
			wsTask.setParent_activity_id(1);
			wsTask.execute();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Registro exitoso");
		builder.setCancelable(false);
		// The server-side id comes from the response object, not from the local id.
		builder.setMessage("El gasto se ha registrado exitosamente en e servidor con ID "+ rsp.getIdObjetoCreado());
		builder.setPositiveButton("Aceptar",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
	

						dialog.dismiss();		    	
						 
						// The activity is finished before the print menu starts, so Back from that
						// menu does not return to this form.
						finish();
						
						Intent intent = new Intent(NuevoGastoActivity.this, MenuImpresionGasto.class);
						intent.putExtra("id_movil_gasto", id);
						startActivity(intent);
					}
				});
		builder.show();
		
	}

	/**
	 * No fuel-load send happens here. The user is told the expense will sync later, and the flow
	 * continues to the print menu with the local id.
	 */
	public void registro_ocupado(final int id) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Conexión ocupada");
		builder.setCancelable(false);
		builder.setMessage("La conexión se encuentra ocupada, el gasto se sincronizará automaticamente mas tarde");
		builder.setPositiveButton("Aceptar",
				new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						finish();
						Intent intent = new Intent(NuevoGastoActivity.this, MenuImpresionGasto.class);
						intent.putExtra("id_movil_gasto", id);
						startActivity(intent);
						
					}
				});
		builder.show();

	}

	public void registro_error(WSResponseInsert rsp) {
		
		// Re-enabled for consistency, although the OK button below closes the screen anyway.
		lblAceptar.setClickable(true);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Error");
		builder.setMessage("Ocurrio un error al enviar el registro al servidor\nDetalles:\n"+rsp.getMsgError());
		builder.setPositiveButton("Aceptar",
            new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
        	
                dialog.dismiss();
                // On error the form is closed without opening the print menu.
                finish();
            }
        });
		builder.show();
	}
	
	public void btnCancelar_click(View v) {
		
		finish();
	}
	
	/**
	 * Only catalogue rows with id_estatus=1 are listed. Each item's id is getIdCatalogoGastos,
	 * which is the value that idConcepto compares against 2 and 6. An empty result leaves the
	 * spinner empty and idConcepto at 0.
	 */
	private void fillSpinner() {

		GastoConceptoMovilDaoImpl daoG = new GastoConceptoMovilDaoImpl(this);
		List<GastoConceptoMovil> lista = daoG.findByDynamicWhere(" id_estatus=1 ");
		
		List<Spinnerobject> lables = new ArrayList<Spinnerobject>();
		
		for (GastoConceptoMovil getConcepto : lista) {
			lables.add(new Spinnerobject(getConcepto.getIdCatalogoGastos(), getConcepto
				.getNombre()));
		}

		// ArrayAdapter shows each item through its toString, so the label depends on how
		// Spinnerobject renders itself.
		ArrayAdapter<Spinnerobject> dataAdapter = new ArrayAdapter<Spinnerobject>(
				this, android.R.layout.simple_spinner_item, lables);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spConcepto.setAdapter(dataAdapter);
	}

	private void initControls() {
		
		txtComentarios = (EditText) findViewById(R.id.txtComentario);
		spConcepto = (Spinner) findViewById(R.id.spTConceptoGasto);
		txtFecha = (EditText) findViewById(R.id.txtFecha);
		txtmonto = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtMonto);
		lblAceptar = (TextView) findViewById(R.id.lblAceptar);
		contentCarga = (LinearLayout) findViewById(R.id.linear_content_carga);
		txtCostoTotal = (EditText) findViewById(R.id.edit_costo_total);
		txtNumeroLitros=(EditText) findViewById(R.id.edit_numero_litros);
		txtOdometro = (EditText) findViewById(R.id.edit_odometro);
		imvEvidencia = (ImageView)findViewById(R.id.imvEvidencia);
		 
		
		// Tapping the evidence image starts a new capture, which replaces any earlier evidence
		// path.
		imvEvidencia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tomarFoto(TOMAR_FOTO_EVIDENCIA);
			}
		});
		
		lblAceptar.setClickable(true);

	}	
	
	/**
	 * Used both as the request code for the camera activity and as the selector inside tomarFoto
	 * and registrarFoto.
	 */
	private static int TOMAR_FOTO_EVIDENCIA = 1;
	private Preference preference;
	
	/**
	 * Permite realizar las validaciones para cada uno de los campos antes de registrar al opcional
	 *
	 * @return mensaje
	 */
	private String validarDatos() {
		// An empty return value means the form is valid, which is the exact test in
		// btnAceptar_click.
		String mensaje = "";
			
		// Concept 6 requires a non-blank comment, and whitespace alone counts as blank.
		if (idConcepto == 6 && txtComentarios.getText().toString().trim().equals("")){
			mensaje += "\n *El campo descripción no puede estar vacío cuando se selecciona 'Otro'";
		}

		if (txtmonto.getText().toString().equals("")) {
			mensaje += "\n *El campo monto no puede estar vacío";
		} else {
			// Starting at 0 means an unparseable amount also fails the positive check. For
			// example, "abc" adds both the invalid-quantity line and the "menor o igual a 0" line.
			double monto = 0;
			try {
				monto = Double.parseDouble(txtmonto
						.getText().toString());
			} catch (Exception e) {
				mensaje += "\n *Monto no es una cantidad valida";
			}

			// A parsed "0" or "-5" gets only the non-positive message.
			if (monto <= 0) {
				mensaje += "\n *El monto no puede ser menor o igual a 0";
			}
		}
		// Litres, odometer and evidence photo are required for concept 2 when a car is set;
		// btnAceptar_click uses the same test to build the fuel load.
		if(idConcepto == 2 && preference.getIdAuto() > 0){
			
		if (txtNumeroLitros.getText().toString().equals("")) {
			mensaje += "\n *El campo número de litros no puede estar vacía";
		} else {
			// Same pattern as the amount: an unparseable value reports two problems, because
			// numLitros keeps its starting 0.
			double numLitros = 0;
			try {
				numLitros = Double.parseDouble(txtNumeroLitros
						.getText().toString());
			} catch (Exception e) {
				mensaje += "\n *Número de litros no es una cantidad valida";
			}

			if (numLitros <= 0) {
				mensaje += "\n *El número de litros no puede ser menor o igual a 0";
			}
		}
		if (txtOdometro.getText().toString().equals("")) {
			mensaje += "\n *El campo odómetro no puede estar vacía";
		} else {
			// The odometer follows the same two-message rule, so "x" reports both invalid and
			// non-positive.
			double odometro = 0;
			try {
				odometro = Double.parseDouble(txtOdometro
						.getText().toString());
			} catch (Exception e) {
				mensaje += "\n *Odómetro no es una cantidad valida";
			}

			if (odometro <= 0) {
				mensaje += "\n *El odómetro no puede ser menor o igual a 0";
			}
		}
			
			// Only requires that some path is recorded; it is cleared to "" when a capture is
			// cancelled.
			if (StringManage.getValidString(rutaArchivoImagenEvidencia).trim()
					.equals("")) {
				mensaje += "\n* Debe tomar la foto de evidencia";
			}
		
		}
		return mensaje;
	}	
	
	private void tomarFoto(int typeFoto) {
        // The image folder is created on demand before the camera is asked to write into it.
        File fileRepositorio = new File(appConfig.getRepositorioApp_imagenes() + File.separator);
        if (!fileRepositorio.exists()) {
            fileRepositorio.mkdirs();
        }
        String rutaRepositorio = appConfig.getRepositorioApp_imagenes() + File.separator;
        // Name and path are set before the camera starts; a cancelled capture clears the path
        // again in onActivityResult.
        if (typeFoto == TOMAR_FOTO_EVIDENCIA) {
            // The timestamp from DateManage makes each capture's file name distinct, with a ".jpg"
            // ending that registrarFoto relies on for the "_min" name.
            nombreArchivoImagenEvidencia = "img_evidencia_carga_" + DateManage.getDateHourString() + ".jpg";
            rutaArchivoImagenEvidencia = rutaRepositorio + nombreArchivoImagenEvidencia;
        }

        Log.d("rutaImagen", nombreArchivoImagenEvidencia);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (typeFoto == TOMAR_FOTO_EVIDENCIA) {
            Uri imageUri ;
            // From Android N onward a FileProvider content URI with this authority is passed to
            // the camera app. Older versions receive a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(
                        NuevoGastoActivity.this,
                        "com.alrerix.demo.fensmovil.provider",
                        new File(rutaArchivoImagenEvidencia));
            } else {
                imageUri = Uri.fromFile(new File(rutaArchivoImagenEvidencia));
            }
            // EXTRA_OUTPUT makes the camera write the full image to the prepared file instead of
            // returning a thumbnail.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            takePictureIntent.putExtra(MediaStore.EXTRA_SHOW_ACTION_ICONS, false);
            takePictureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();

        // The request code is typeFoto, which onActivityResult matches against
        // TOMAR_FOTO_EVIDENCIA.
        startActivityForResult(takePictureIntent, typeFoto);
    }
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	        String rutaImagen = "";
	        Bitmap imagenReducida = null;
	        // Only a successful capture is reduced and registered; a cancelled one clears the
	        // evidence path so no photo is counted.
	        if (requestCode == TOMAR_FOTO_EVIDENCIA && resultCode == RESULT_OK) {
	            rutaImagen = rutaArchivoImagenEvidencia;
	            // Passes width 240 and height 320, giving a portrait-shaped reduced image.
	            imagenReducida = transformImage(rutaImagen, 240, 320);
	            imvEvidencia.setImageBitmap(imagenReducida);
	            // Must run after the bitmap is built, since registrarFoto writes that bitmap as
	            // the stored evidence.
	            registrarFoto(requestCode, rutaImagen, imagenReducida);
	        } else if (requestCode == TOMAR_FOTO_EVIDENCIA) {
	            rutaArchivoImagenEvidencia = "";
	            imvEvidencia.setImageDrawable(null);
	        }

	    }

	    private void registrarFoto(int accion, String rutaImagen, Bitmap imagenReducida) {

	        File archivoFoto;
	        File archivoFotoMin;

	        // Requests garbage collection before a bitmap is compressed to disk.
	        System.gc();
	        Runtime.getRuntime().gc();
	        FileOutputStream out = null;

	        if (accion == TOMAR_FOTO_EVIDENCIA) {
	            archivoFoto = new File(rutaImagen);
	            // A missing original only shows a message; the code below still runs with the same
	            // path.
	            if (!archivoFoto.exists()) {
	                MessageBox.infoBox(this, "Problemas con imágen", "La imágen seleccionada no se puede recuperar correctamente.", 1).show();
	            } else {
	                nombreArchivoImagenEvidencia = archivoFoto.getName();
	            }
	        }

	        try {

	            //Imagen Original
	            archivoFoto = new File(rutaImagen);

	            //Imagen Minimizada
	            String extension = ".jpg";
	            // Builds the reduced file name by inserting "_min" before the extension. For
	            // example, img_evidencia_carga_X.jpg becomes img_evidencia_carga_X_min.jpg in the
	            // same folder. String.replace changes every ".jpg" occurrence in the name.
	            archivoFotoMin = new File(archivoFoto.getParent() + "/" + archivoFoto.getName().replace(extension, "_min" + extension));

	            Log.d("Camara", "Imagen Original Path:" + archivoFoto.getPath() + " , Absolute Path: " + archivoFoto.getAbsolutePath());

	            try {
	                out = new FileOutputStream(archivoFotoMin);
	                // JPEG quality 90 is applied to the already reduced 240x320 bitmap.
	                imagenReducida.compress(Bitmap.CompressFormat.JPEG, 90, out);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }

	            if (accion == TOMAR_FOTO_EVIDENCIA) {
	                // From here on the evidence path names the reduced copy, which validation and
	                // the fuel load both use.
	                rutaArchivoImagenEvidencia = archivoFotoMin.getAbsolutePath();
	                Log.d(getClass().getSimpleName(), "" + rutaArchivoImagenEvidencia);
	            }

	            // The full-size capture is deleted so only the reduced file remains in the folder.
	            while (archivoFoto.exists()) {
	                archivoFoto.delete();
	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	            // Any failure while handling the files shows the same size hint given before
	            // capture.
	            Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
	        }
	    }
	    /**
	     * Returns null if decoding or scaling throws. Callers pass that result straight to the
	     * image view and to registrarFoto.
	     */
	    private Bitmap transformImage(String rutaImagen, int width, int height) {

	        Bitmap bm = null;

	        try {
	            // Ajustar escala de la imagén para cargar
	            BitmapFactory.Options opts = new BitmapFactory.Options();
	            // The first decode only reads the stored image size without loading pixels.
	            opts.inJustDecodeBounds = true;

	            BitmapFactory.decodeFile(rutaImagen, opts);
	            int width2 = opts.outWidth;
	            int height2 = opts.outHeight;
	            // Uses the smaller of the two integer ratios. For example, 3264x2448 against
	            // 240x320 gives min(13, 7) = 7. The decoder rounds the sample size down to a power
	            // of two (4 here), and values of 1 or less mean no subsampling.
	            int escala = Math.min((width2 / width), (height2 / height));

	            opts.inJustDecodeBounds = false;
	            opts.inSampleSize = escala;
	            opts.inPurgeable = true;

	            bm = BitmapFactory.decodeFile(rutaImagen, opts);
	            // Always scales to 240x320 regardless of the width and height arguments or the
	            // source aspect ratio.
	            bm = Bitmap.createScaledBitmap(bm, 240, 320, true);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	        return bm;
	    }

}
