/*
 * Shows and prints one receipt for a group of payments (abonos) made by a single client. onCreate
 * reads the session, the app permissions, the terminal pin, company data, and the abono ids and
 * client id from the intent. initControls binds the views, then fillControls loads each abono by
 * id, adds up the amounts, lists mobile folios and per-order amounts, and takes the date and
 * payment method from the first abono. Printing goes through the permission check, a copy-count
 * dialog and imprimirAbono. imprimirAbono recovers the printer device from the session and prints
 * the copies 10 seconds apart on the main looper. The cobranzasRegistradas list that fillControls
 * builds is the one sent to the printer.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.ws.GpWsResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Screen for the group payment receipt. All state lives in the fields below and is filled once in
 * onCreate.
 */
public class ReciboCobranzaGlobalActivity extends  AppCompatActivity{

	private DatosSesion appSesion;
	private PermisoAplicacionMovil permisoAplicacionMovil;

	private TextView lblRecibo;
	private TextView nombreEmpresa;
	private TextView direccionEmpresa;
	private TextView clienteRecibo;
	private TextView vendedor;
	private TextView noTerminal;
	private TextView tipoImpresion;
	private TextView txtNombreVendedor;
	private TextView fechaHora;
	private TextView folioMovil, folioServidor;
	private TextView metodoPago;
	private TextView txtAbono;
	private TextView txtAdeudo;
	private TextView totalAdeudados;
	private TextView lblDocIdFechaCredito;
	private TextView docIdFechaCredito;
	private ImageView imgLogo;

	private WsItemSucursal datosEmpresa;
	private ClienteMovilBO clienteMovilBO;
	/**
	 * The default survives only when reading the pin throws. A pin that is simply null replaces
	 * it.
	 */
	private String terminalNum = "Sin Config. Gateway";
	private Device device;
	/**
	 * Ids from the "abonosRegistrados" intent extra. fillControls reads its size, so it must not
	 * be null once an employee is found.
	 */
	private List<Integer> abonosRegistrados;
	/**
	 * Built in fillControls only when at least one id was passed. Otherwise it stays null, and
	 * that value reaches the print flow.
	 */
	private List<CobranzaAbonoMovil> cobranzasRegistradas;
	ClienteBO clienteBO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recibo_abono);
		appSesion = (DatosSesion)getApplicationContext();
		// Permissions are read once here. fillControls later uses them for the logo and the
		// currency symbol, and btnImprimir_click uses them for the print gate.
		permisoAplicacionMovil = new PermisoAplicacionMovilBO(ReciboCobranzaGlobalActivity.this).getPermisosAplicacion();

		// If the session has no device data, the exception is only logged and terminalNum keeps
		// its default text.
		try {
			terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin();
		} catch (Exception e) {
			Log.d("Error terminal:", "msg: "+e.getMessage());
		}
		datosEmpresa = appSesion.getDatosEmpresa();
		try {
			abonosRegistrados = getIntent().getIntegerArrayListExtra("abonosRegistrados");
			// A missing extra gives -1, which is passed to ClienteMovilBO unchanged.
			int id_cliente = getIntent().getIntExtra("idCliente",-1);
			clienteMovilBO = new ClienteMovilBO(this, id_cliente);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The order matters: fillControls writes into the views that initControls looks up, so
		// swapping the two calls would leave the fields null.
		initControls();
		fillControls();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_recibo_venta_pedido, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Goes back to the parent activity declared for this screen instead of just
				// finishing.
				NavUtils.navigateUpFromSameTask(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void btnCancelar_click(final View view) {
		this.finish();
	}

	public void btnImprimir_click(final View view) {
		// Only the value 1 allows printing. Any other value shows the "not contracted" dialog
		// instead.
		if(permisoAplicacionMovil.getAccesoImpresion()==1){
			// Passes the list built by fillControls, so printing shows exactly what the screen
			// shows.
			pedidoConfirmaNumeroCopias(cobranzasRegistradas,clienteMovilBO);
		}else{
			final PrettyDialog pDialog = new PrettyDialog(this);
			pDialog.setTitle("Atención!");
			pDialog.setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas nubeventa");
			pDialog.setIcon(
				R.drawable.pdlg_icon_close,
				R.color.pdlg_color_red,
				new PrettyDialogCallback() {
					@Override
					public void onClick() {
						pDialog.dismiss();
					}
				});
			pDialog.addButton(
				"Aceptar",
				R.color.pdlg_color_white,
				R.color.pdlg_color_red,
				new PrettyDialogCallback() {
					@Override
					public void onClick() {
						pDialog.dismiss();
					}
				});
			pDialog.show();
		}
	}

	protected void initControls(){
		lblRecibo = (TextView)findViewById(R.id.lblRecibo);
		nombreEmpresa = (TextView)findViewById(R.id.nombreEmpresa);
		direccionEmpresa = (TextView)findViewById(R.id.direccionEmpresa);
		clienteRecibo = (TextView)findViewById(R.id.clienteRecibo);
		vendedor = (TextView)findViewById(R.id.vendedor);
		noTerminal = (TextView)findViewById(R.id.noTerminal);
		tipoImpresion = (TextView)findViewById(R.id.tipoImpresion);
		fechaHora = (TextView)findViewById(R.id.fechaHora);
		folioMovil = (TextView)findViewById(R.id.folioMovil);
		folioServidor = (TextView)findViewById(R.id.folioServidor);
		metodoPago = (TextView)findViewById(R.id.metodoPago);
		txtAbono = (TextView)findViewById(R.id.txtAbono);
		txtAdeudo = (TextView)findViewById(R.id.txtAdeudo);
		totalAdeudados = (TextView)findViewById(R.id.totalAdeudados);
		lblDocIdFechaCredito = (TextView)findViewById(R.id.lblDocIdFechaCredito);
		docIdFechaCredito = (TextView)findViewById(R.id.docIdFechaCredito);
		imgLogo = (ImageView)findViewById(R.id.imgLogo);
		// The document-id label and value start hidden and become visible only for payment method
		// 3. INVISIBLE keeps their space in the layout.
		lblDocIdFechaCredito.setVisibility(View.INVISIBLE);
		docIdFechaCredito.setVisibility(View.INVISIBLE);
	}

	protected void fillControls(){
		// The logo is read from a file path only when the path is not blank. decodeFile returns
		// null for an unreadable file, which leaves the image empty.
		if( (permisoAplicacionMovil.getRutaLogo()!=null) && !(permisoAplicacionMovil.getRutaLogo().trim().equals(""))){
			Log.d("ruta del logo"," c "+ permisoAplicacionMovil.getRutaLogo());
			Bitmap b = BitmapFactory.decodeFile(permisoAplicacionMovil.getRutaLogo());
			imgLogo.setImageBitmap(b);
		}
		lblRecibo.setText("Comprobante cobranza grupal");
		nombreEmpresa.setText(StringManage.getValidString(datosEmpresa.getRazonSocial()));
		// The address comes from the fiscal location. The branch phone may be appended to it
		// below.
		direccionEmpresa.setText(ImpresionBO.getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()));
		// The phone is appended only when the flag is 1 and the number is neither null nor the
		// empty string.
		if(appSesion.getDatosEmpresa().getMostrarTelefonoSucursal()==1 && datosEmpresa.getContactoCelular()!=null && !"".equals(datosEmpresa.getContactoCelular())){
			direccionEmpresa.append("\nTel: "+datosEmpresa.getContactoCelular().toUpperCase());
		}
		noTerminal.setText("Terminal ["+terminalNum+"]");


		// When the employee is not found, the whole block is skipped, and the client, employee,
		// date, folio, payment and amount views keep their layout text.
		EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(ReciboCobranzaGlobalActivity.this, appSesion.getIdEmpleado()).getEmpleadoMovil();

		if(empleadoMovil != null){
			int impresionDatosClienteTk;

			AdministracionMovilDaoImpl administracionMovilDao;

			administracionMovilDao = new AdministracionMovilDaoImpl(this);

			String nombreCliente = "";
			// A setting of 1 prints the company name (razón social). Any other value prints first
			// name and both surnames joined by spaces, each passed through getValidString.
			impresionDatosClienteTk = administracionMovilDao.getDatosAdministracion().getImpresionDatosClienteTk();
			Log.d(":::::-------:::::", "Permiso impresion "+impresionDatosClienteTk);
			if(impresionDatosClienteTk == 1)
			{


				Log.d(":::::-----:::::", "Se imprime la razon social");
				nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
			}
			else
			{
				Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
				nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())+" "+
						StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+
						StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
			}

			clienteRecibo.setText("Cliente: "+nombreCliente+"\n"+StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));

			// The client code and contact lines are added only when their company flags equal 1.
			if(appSesion.getDatosEmpresa().getMostrar_clave_cliente()==1){
				clienteRecibo.append("\nCLAVE: "+StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
			}

			if(appSesion.getDatosEmpresa().getMostrarContactoCliente()==1){
				clienteRecibo.append("\nCONTACTO: "+StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
			}



			// The surnames are appended only when non-null. The first name is used as returned.
			String nombreEmpleado = empleadoMovil.getNombre();
			if(empleadoMovil.getApellidoPaterno()!=null){
				nombreEmpleado += " "+empleadoMovil.getApellidoPaterno();
			}
			if(empleadoMovil.getApellidoMaterno()!=null){
				nombreEmpleado += " "+empleadoMovil.getApellidoMaterno();
			}

			vendedor.setText("EMPLEADO: "+nombreEmpleado);

			tipoImpresion.setText("ORIGINAL");

			// The summary is built only when at least one abono id arrived.
			if(abonosRegistrados.size() > 0){
				cobranzasRegistradas = new ArrayList<>();
                // Ids with no stored row are skipped, so the list can be shorter than the ids
                // received.
                for(Integer idAbono : abonosRegistrados){
                    CobranzaAbonoMovil cobranza = new CobranzaAbonoMovilDaoImpl(this).findByPrimaryKey(idAbono);
                    if(cobranza != null){
                        cobranzasRegistradas.add(cobranza);
                    }
                }
                // The first id is loaded again on its own. The date and payment method of the
                // whole receipt come from this abono alone, and a null date falls back to the
                // current time.
                CobranzaAbonoMovil cobranzaAbonoMovil = new CobranzaAbonoMovilDaoImpl(this).findByPrimaryKey(abonosRegistrados.get(0));
				Date fechaHoraAbono = cobranzaAbonoMovil.getFechaAbono() !=null ? cobranzaAbonoMovil.getFechaAbono() : new Date();
				fechaHora.setText("Fecha/Hora: "+ DateManage.dateTimeToHumanReadableString((fechaHoraAbono)));
				double montoTotal = 0;
                String foliosMoviles = "";
                String adeudos = "";
                // Each abono adds its folio plus a newline and its amount to the total. For
                // example, 150.00 and 50.50 give montoTotal 200.50. A per-order line "FOLIO >>
                // $amount" is added only when the order is found, and a failed lookup still counts
                // the abono in the total and the folios.
                for(CobranzaAbonoMovil cobranza : cobranzasRegistradas){
                    foliosMoviles += cobranza.getFolioCobranzaMovil()+"\n";
                    montoTotal+= cobranza.getMontoAbono();
                    try {
                        PedidoMovil pedidoMovil = new PedidoMovilBO(this,cobranza.getIdMovilPedido()).getPedidoMovil();
                        if(pedidoMovil != null){
                            adeudos += pedidoMovil.getFolioPedido()+" >> $"+Converter.doubleToStringFormatMexico(cobranza.getMontoAbono())+"\n";
                        }
                    } catch (Exception e){e.printStackTrace();}
                }
                // Two abonos allow 4 lines: the header, two folios, and the empty line left by the
                // last newline.
                folioMovil.setMaxLines(cobranzasRegistradas.size()+2);
                folioMovil.setText("Folios Moviles:\n"+foliosMoviles);
				folioServidor.setText("");

				int idCobranzaMetodoPago = cobranzaAbonoMovil!=null ? cobranzaAbonoMovil.getIdCobranzaMetodoPago() : 0 ;
				// Ids 2, 3 and 6 map to cash, document and bonus. Any other id shows "NO
				// IDENTIFICADO" and returns at once, so the per-order lines and the global amount
				// are never written.
				switch(idCobranzaMetodoPago){
					case 2://tipo de pago 2 (efectivo)
						metodoPago.setText("Método Pago: "+VentaBO.METODO_PAGO_EFECTIVO_STR);
						break;
					case 3://tipo de pago 3 (documento)
						metodoPago.setText("Método Pago: "+VentaBO.METODO_PAGO_DOCUMENTO_STR);
						lblDocIdFechaCredito.setVisibility(View.VISIBLE);
						lblDocIdFechaCredito.setText("No./Identificador Doc.:" );
						docIdFechaCredito.setVisibility(View.VISIBLE);
						docIdFechaCredito.setText(cobranzaAbonoMovil!=null ? cobranzaAbonoMovil.getIdentificadorOperacion() : "");
						break;
					case 6://tipo de pago 6 (bonificación)
						metodoPago.setText("Método Pago: "+VentaBO.METODO_PAGO_BONIFICACION_STR);
						break;
					default:
						metodoPago.setText("Método Pago: NO IDENTIFICADO");
						return;
				}
                // One line per abono plus the trailing newline. Lines are missing for orders that
                // were not found.
                txtAdeudo.setMaxLines(cobranzasRegistradas.size()+1);
                txtAdeudo.setText(adeudos);
				// The currency symbol comes from the app permissions, and the number uses the
				// Mexican format helper.
				txtAbono.setText("ABONO GLOBAL: "+ permisoAplicacionMovil.getMonedaSimbolo() +" "+Converter.doubleToStringFormatMexico(montoTotal));
				totalAdeudados.setText("");
			}

		}
	}

	/**
	 * Returns true only when the session device is already connected, or connects after one
	 * connect() attempt. A null device or any exception gives false.
	 */
	public boolean recoverDeviceFromSesion(){
		boolean recoverCorrect=false;
		DatosSesion appSesion = null;
		try{
			appSesion = (DatosSesion)getApplicationContext();
			if(appSesion==null){
				DatosSesionBO sesionBO=new DatosSesionBO(this, this);
				sesionBO.loadPreferences();
				appSesion = sesionBO.getAppSesion();
			}
			// Keeps the session device in the field so that isDeviceConnectionActive and the later
			// print step see the same object.
			device = appSesion.getDeviceP25();
			if(isDeviceConnectionActive()){
				recoverCorrect=true;
				Log.i("DispositivoUsado","***DISPOSITIVO USADO: "+device.toString());
			}else{
				try {
					if(device!=null){
						// A single reconnect attempt. Its result is checked again rather than
						// trusted.
						device.connect();
						if(isDeviceConnectionActive()){
							recoverCorrect=true;
						}else{
							return recoverCorrect;
						}
					}else{
						return recoverCorrect;
					}
				} catch (Exception e) {
					Log.d("VentaRapidaActivity", e.toString());
				}
			}
		}catch(Exception e){
		}
		return recoverCorrect;
	}

	/**
	 * Answers from device.isConectionActive(). A device that is still null after the session
	 * lookup counts as not connected.
	 */
	public boolean isDeviceConnectionActive(){
		if(device==null){
			DatosSesion appSesion = (DatosSesion)getApplicationContext();
			if(appSesion==null){
				DatosSesionBO sesionBO=new DatosSesionBO(this.getApplicationContext(), null);
				sesionBO.loadPreferences();
				device = appSesion.getDeviceP25();
				if(device!=null){
					// tipo de impresora 2
					if(device.getTipoImpresora()==2){
						if (device.connect()){
							GenericPrinter printer = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
							device.append(printer);
							device.print();
							device.clearPrinters();
							appSesion.setDeviceP25(device);
						}
					}
				}
			}
		}
		if(device==null){
			return false;
		}
		return device.isConectionActive();
	}

	/**
	 * Asks for a copy count, starting at "2", and checks it before printing.
	 */
	public void pedidoConfirmaNumeroCopias(final List<CobranzaAbonoMovil> cobranzas, final ClienteMovilBO clienteBO)
	{//Copias
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Copias de Pedido");
		dialog.setMessage("Indique la cantidad de copias a imprimir: ");
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setText("2");
		dialog.setView(input);

		dialog.setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String ctdCopias = input.getText().toString();
				// Validation runs before parseInt, so only text the validator accepts is parsed.
				boolean ctdValida = new GenericValidator().isNumeric(ctdCopias,1,1);
				if(ctdValida){
					int numCopias = Integer.parseInt(ctdCopias);
					// Counts above 4 are refused with a toast. For example, "5" shows "Máximo 4
					// copias!" and closes the dialog. The list printed is the cobranzasRegistradas
					// field, and the cobranzas argument is not read here.
					if(numCopias <= 4)
						imprimirAbono(numCopias,cobranzasRegistradas,clienteBO);
					else{
						Toast.makeText(ReciboCobranzaGlobalActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
						dialog.dismiss();
					}
				}else{
					Toast.makeText(ReciboCobranzaGlobalActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
				}
			}
		});
		dialog.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Prints only when recoverDeviceFromSesion succeeds. Otherwise it shows the
	 * disconnected-printer message.
	 */
	public void imprimirAbono(int numCopias, List<CobranzaAbonoMovil> cobranzas,ClienteMovilBO clienteBO){
		if(recoverDeviceFromSesion()){
			final ProgressDialog progressDialog = ProgressDialog.show(this, "Espere", "Imprimiendo "+numCopias+" copias");
			final ImpresionBO impresionBO = new ImpresionBO();
			// Starting with the copy flag off makes the first pass print as the original.
			impresionBO.setCopyReceipt(false);
			impresionBO.setParent_activity(this);
			// Uses the device just recovered into the session by recoverDeviceFromSesion.
			impresionBO.setDeviceP25(appSesion.getDeviceP25());
			GpWsResponse response = new GpWsResponse();
			response.setAprobado(true);
			// The handler posts to the main looper, so every print call runs on the UI thread
			// between other UI events.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				// The counter lives inside the Runnable, so it persists across the repeated posts
				// of this same object.
				private int i = 0;

				@Override
				public void run() {
					try {
						// With numCopias 2: pass one moves i from 0 to 1 and prints, pass two
						// moves i from 1 to 2 and prints, and pass three fails the test and closes
						// the dialog. The dialog therefore closes about 20 seconds after printing
						// starts.
						if(i++ < numCopias){
							impresionBO.printComprobanteAbonoGlobal(cobranzas, clienteBO);
							// Each pass prints the whole group receipt once. The next pass
							// is posted to the UI thread's loop 10 seconds later, so the
							// screen keeps answering. The copy flag changes only after the
							// first pass, so only the first print goes out as the original.
							// flag indicando que la siguiente es una copia
							impresionBO.setCopyReceipt(true);
							handler.postDelayed(this, 10000L);//tiempo entre copias
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						MessageBox.infoBox(ReciboCobranzaGlobalActivity.this, "Error de impresión", "Error al imprimir: "+e.toString(),1).show();
					}
					// The progress dialog closes after the last copy, or when printing fails.
					progressDialog.cancel();
				}
			});
		}else{
			// Shown when no device is stored or it cannot be connected.
			MessageBox.infoBox(ReciboCobranzaGlobalActivity.this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente",1).show();
		}
	}
}
