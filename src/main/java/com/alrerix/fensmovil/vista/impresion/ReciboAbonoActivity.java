/*
 * Shows and prints the receipt for one payment (abono) against a mobile order, using the order and
 * payment ids passed in the intent extras. onCreate loads session data, print permissions, the
 * order, its client and the payment record. It then calls initControls to bind the views and
 * fillControls to fill them; this order matters because fillControls reads every field those steps
 * set. Payment method 10 is drawn as a cash-refund receipt with refund totals, and any other
 * method as a payment receipt showing debt before and after. Printing goes from the button through
 * a copies dialog to imprimirAbono, which checks or reconnects the session's printer and prints
 * the copies one by one on the main loop.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ReciboAbonoActivity extends AppCompatActivity {

	//globales
	private ClienteMovilBO clienteMovilBO; //objeto usado para obtener los datos del cliente	
	/**
	 * Order loaded from idMovilPedido in onCreate; fillControls and the print path read its order,
	 * its list of payments and its refunds through it.
	 */
	private PedidoMovilBO pedidoMovilBO;
	

	/**
	 * Payment record being shown, loaded from idMovilCobranzaAbono; its method id picks the
	 * receipt layout and its status picks the title.
	 */
	private CobranzaAbonoMovil cobranzaAbonoMovilDto;

	/**
	 * App permissions read once in onCreate: print access (1 enables printing), logo path and the
	 * currency symbol put before every amount.
	 */
	private PermisoAplicacionMovil permisoAplicacionMovil; 
	private DatosSesion appSesion;
	/**
	 * Company data from the session, used for the company name, fiscal address and contact phone
	 * on the receipt.
	 */
	private WsItemSucursal datosEmpresa;
	
	/**
	 * Both ids fall back to 0 when the extra is absent, so the business objects are then built
	 * with id 0.
	 */
	private int idMovilPedido;
	private int idMovilCobranzaAbono;

	//controles
	private TextView lblRecibo;
	private TextView nombreEmpresa;
	private TextView direccionEmpresa;
	private TextView clienteRecibo;
	private TextView vendedor;
	private TextView noTerminal;
	private TextView tipoImpresion;
	private TextView fechaHora;
	private TextView folioMovil;
	private TextView folioServidor;
	private TextView metodoPago;
	private TextView txtAbono;
	private TextView txtAdeudo;
	private TextView totalAdeudados;	
	private TextView lblDocIdFechaCredito;
	private TextView docIdFechaCredito;
	private TextView txtNombreVendedor;
	private ImageView imgLogo;
	/**
	 * Set only when the order has no client id; it then holds the generic client whose name fills
	 * the client line.
	 */
	ClienteBO clienteBO;
	/**
	 * Shown in the terminal line when the employee's terminal pin can't be read in onCreate.
	 */
	private String terminalNum = "Sin Config. Gateway";
	//variables globales para impresora Genericas
	private Device device;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recibo_abono);
		
		// The application object is the session holder, so the cast gives the shared session used
		// here and by the print path.
		appSesion = (DatosSesion) getApplicationContext();
		PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(this);
		permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();
		
		try{
			// Any exception while reading the pin is only logged, and terminalNum keeps its
			// default text.
			terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin();
		}catch (Exception e) {
			Log.d("Error terminal:", "msg: " +  e.getMessage());
		}

		if(appSesion==null){
        	DatosSesionBO sesion=new DatosSesionBO(getApplicationContext(), this);
        	sesion.loadPreferences();
        	appSesion=sesion.getAppSesion();
        	}
        
        datosEmpresa = appSesion.getDatosEmpresa();
        
		try {
			// Reads the ids that choose which order and which payment this receipt shows.
			idMovilPedido = getIntent().getIntExtra("id_movil_pedido",0);
			idMovilCobranzaAbono = getIntent().getIntExtra("id_movil_cobranza", 0);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra");
		}

		//db
		try {
			pedidoMovilBO = new PedidoMovilBO(this, idMovilPedido);

			Log.d("Id. Cliente:", "ID: "+ pedidoMovilBO.getPedidoMovil().getIdCliente());

			// A client id of 0 or less means the order has no stored client, so a generic client
			// is built and set on clienteMovilBO. The rest of fillControls can then read
			// clienteMovilBO either way.
			if (pedidoMovilBO.getPedidoMovil().getIdCliente() <=0 ) {
				clienteBO = new ClienteBO();
				clienteBO.crearClienteGenerico();

				clienteMovilBO = new ClienteMovilBO(this);
				clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());
			}else {
				clienteMovilBO = new ClienteMovilBO(this, pedidoMovilBO.getPedidoMovil().getIdCliente());
			}

			// A failure anywhere in this block is only logged, so the fields below it may stay
			// unset when fillControls runs.
			cobranzaAbonoMovilDto = new CobranzaAbonoMovilBO(this, idMovilCobranzaAbono).getCobranzaAbonoMovil();
			
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra: " + e.toString());
		}

		//elementos de la vista
		initControls();		
		fillControls();
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */	
	private void setupActionBar() {
		// Turns on the up arrow whose press is handled by the home case in onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_recibo_venta_pedido, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home item returns to the parent activity in the same task.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Button handler named in the layout. It opens the copies dialog only when print access is 1;
	 * otherwise it shows a notice whose close icon and Aceptar button both just dismiss it.
	 */
	public void btnImprimir_click(View v){

			if (permisoAplicacionMovil.getAccesoImpresion() == 1) {
				//mensaje de confirmación para indicar número de copias
				pedidoConfirmaNumeroCopias(pedidoMovilBO, cobranzaAbonoMovilDto);
			} else {
				final PrettyDialog pDialog = new PrettyDialog(this);
				pDialog.setTitle("Atención!");
				pDialog.setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme");
				pDialog.setIcon(R.drawable.pdlg_icon_close,R.color.pdlg_color_red,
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

	public void btnCancelar_click(View v){
		

		// Closes the receipt with no other action.
		finish();
	}

	
	/**
	 * Obtiene las referencias de los TextView, asi como del ImageView de la vista
	 */
	protected void initControls(){
		lblRecibo = (TextView) findViewById(R.id.lblRecibo);
		nombreEmpresa = (TextView) findViewById(R.id.nombreEmpresa);
		direccionEmpresa = (TextView) findViewById(R.id.direccionEmpresa);
		clienteRecibo = (TextView) findViewById(R.id.clienteRecibo);
		vendedor = (TextView) findViewById(R.id.vendedor);
		noTerminal = (TextView) findViewById(R.id.noTerminal);
		tipoImpresion = (TextView) findViewById(R.id.tipoImpresion);
		fechaHora = (TextView) findViewById(R.id.fechaHora);
		folioMovil = (TextView) findViewById(R.id.folioMovil);
		folioServidor = (TextView) findViewById(R.id.folioServidor);
		metodoPago = (TextView) findViewById(R.id.metodoPago);
		txtAbono = (TextView) findViewById(R.id.txtAbono);
		txtAdeudo = (TextView) findViewById(R.id.txtAdeudo);
		totalAdeudados = (TextView) findViewById(R.id.totalAdeudados);
		lblDocIdFechaCredito =(TextView)findViewById(R.id.lblDocIdFechaCredito);
		docIdFechaCredito = (TextView)findViewById(R.id.docIdFechaCredito);
		// The logo is only loaded in fillControls when a logo path is configured.
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
		
		//ocultamos los controles para que solo se muestren si el recibo es de credito o documento:
        lblDocIdFechaCredito.setVisibility(View.INVISIBLE);
        docIdFechaCredito.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Llena los controles, asignando los valores asignados en las variables globales
	 */
	protected void fillControls(){

		// The logo is decoded from the file path only when the path is not null and not blank.
		if(! (permisoAplicacionMovil.getRutaLogo()==null || permisoAplicacionMovil.getRutaLogo().trim().equals(""))){
			String path = permisoAplicacionMovil.getRutaLogo();
			Log.d("ruta del logo", " c "+path);
			imgLogo.setImageBitmap(BitmapFactory.decodeFile(path));
		}




	//el metodo de pago 10 corresponde a una devolucion de efectivo
	if (cobranzaAbonoMovilDto.getIdCobranzaMetodoPago() != 10){	


		if (pedidoMovilBO.getPedidoMovil() != null) {
			
			if (cobranzaAbonoMovilDto.getIdEstatus() == 2) {
				lblRecibo.setText("Abono CANCELADO");
			}
			
			if (cobranzaAbonoMovilDto.getIdEstatus() == 1) {
				lblRecibo.setText("Comprobante de abono");
			}
			
			nombreEmpresa.setText(StringManage.getValidString(datosEmpresa.getRazonSocial()));
			direccionEmpresa.setText(ImpresionBO.getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()));
			//condiciones por permiso service package: com.alrerix.sgfens.ws.response
			if(appSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {//Si se le va ha mostrar el numero
				if(datosEmpresa.getContactoCelular() != null && !"".equals(datosEmpresa.getContactoCelular())) {
					direccionEmpresa.append("\n" + "Tel: " + datosEmpresa.getContactoCelular().toUpperCase());
				}
			}

			
			//obtenemos el cliente... y sus datos
			if (pedidoMovilBO.getPedidoMovil().getIdCliente()<=0) {
				clienteRecibo.setText("Cliente: "+clienteBO.getNombreRazonSocialCompuesto());
			}else {
				AdministracionMovilDaoImpl admministracionMovilDaoImpl = new AdministracionMovilDaoImpl(this);
				// Administration setting 1 prints the client's legal name; any other value prints
				// first name plus both surnames, each passed through getValidString.
				int impresionDatosClienteTk = admministracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();
				Log.d(":::::--------:::::", "Permiso impresion "+impresionDatosClienteTk);
				String nombreCliente = null;
				if(impresionDatosClienteTk == 1) {
					Log.d(":::::-----:::::", "Se imprime la razon social");
					nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
					
				}else {
					Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
					nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
							+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
							+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
				}
				
				clienteRecibo.setText("Cliente: "+ nombreCliente + "\n"+StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
			}
			noTerminal.setText("Terminal [" + terminalNum + "]");

			String nombreEmpleadoRecibo = "";
			EmpleadoMovilBO empleadoMovilBO=new EmpleadoMovilBO(this, appSesion.getIdEmpleado());
			EmpleadoMovil empleadoMovil=empleadoMovilBO.getEmpleadoMovil();
			// When the employee record exists, the client line is rebuilt from clienteMovilBO
			// whatever the block above wrote. CLAVE and CONTACTO lines are then appended when
			// their company flags are 1.
			if(empleadoMovil!=null){
				AdministracionMovilDaoImpl admministracionMovilDaoImpl2 = new AdministracionMovilDaoImpl(this);
				int impresionDatosClienteTk = admministracionMovilDaoImpl2.getDatosAdministracion().getImpresionDatosClienteTk();
				Log.d(":::::-------:::::", "Permiso impresion "+impresionDatosClienteTk);
				String nombreCliente = null;
				if(impresionDatosClienteTk == 1) {
					Log.d(":::::-----:::::", "Se imprime la razon social");
					nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
				}else {
					Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
					nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
							+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
							+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
				}
				
				clienteRecibo.setText("Cliente: "+ nombreCliente + "\n"+StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
				
				
				if (appSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1){
					clienteRecibo.append("\n" + "CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
				}
				
				if (appSesion.getDatosEmpresa().getMostrarContactoCliente() == 1){
					clienteRecibo.append("\n" + "CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
				}
				
				// The employee name is the first name plus each surname that is not null, joined
				// by single spaces.
				nombreEmpleadoRecibo = empleadoMovil.getNombre();
				if(empleadoMovil.getApellidoPaterno()!=null)
					nombreEmpleadoRecibo = nombreEmpleadoRecibo + " " + empleadoMovil.getApellidoPaterno();
				if(empleadoMovil.getApellidoMaterno()!=null)
					nombreEmpleadoRecibo = nombreEmpleadoRecibo + " " + empleadoMovil.getApellidoMaterno();
			}
			vendedor.setText("EMPLEADO: " +nombreEmpleadoRecibo);
			tipoImpresion.setText("ORIGINAL");			
			
			// A payment with no date shows the current date and time instead.
			fechaHora.setText("Fecha/Hora: "+ DateManage.dateTimeToHumanReadableString((cobranzaAbonoMovilDto.getFechaAbono()!=null)? cobranzaAbonoMovilDto.getFechaAbono() : new Date()));
			folioMovil.setText("Folio Movil: "+pedidoMovilBO.getPedidoMovil().getFolioPedidoMovil());
			String  folioServ = StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioPedido());
			String abonos = "";
			// The server folio line is set only when the order has a non-empty server folio.
			if (!folioServ.equals("")) {
				folioServidor.setText("Folio Servidor: "+ pedidoMovilBO.getPedidoMovil().getFolioPedido());
			}						

	
			List<CobranzaAbonoMovil> listaAbonos =pedidoMovilBO.getAbonosByVenta();			
			int metoPago=0;
			
			if(cobranzaAbonoMovilDto!=null) metoPago=cobranzaAbonoMovilDto.getIdCobranzaMetodoPago();		
			// Shows the payment method label. Method 3 also shows the document identifier, and
			// method 4 shows the order's promised pay date. Any other value shows NO IDENTIFICADO
			// and returns early, so the abono, adeudo and total lines are left unfilled.
			switch (metoPago) {
			case 1:
				metodoPago.setText("Método Pago: " +VentaBO.METODO_PAGO_TDC_STR);

				break;
			case 2:
				metodoPago.setText("Método Pago: " +VentaBO.METODO_PAGO_EFECTIVO_STR);
				break;
			case 3:
				metodoPago.setText("Método Pago: " +VentaBO.METODO_PAGO_DOCUMENTO_STR);
				
				//hacemos visibles los controles para mostrar el doc del pago
				lblDocIdFechaCredito.setVisibility(View.VISIBLE);
				lblDocIdFechaCredito.setText("No./Identificador Doc.:");
				docIdFechaCredito.setVisibility(View.VISIBLE);
				docIdFechaCredito.setText((this.cobranzaAbonoMovilDto!=null)?this.cobranzaAbonoMovilDto.getIdentificadorOperacion():"");
				break;
			case 4:
				metodoPago.setText("Método Pago: " +VentaBO.METODO_PAGO_CREDITO_STR);
				//hacemos visible los control para mostrar la fecha tentativa

				lblDocIdFechaCredito.setVisibility(View.VISIBLE);
				lblDocIdFechaCredito.setText("Fecha compromiso pago:");
				docIdFechaCredito.setVisibility(View.VISIBLE);
				docIdFechaCredito.setText(DateManage.dateToHumanReadableString(pedidoMovilBO.getPedidoMovil().getFechaTentativaPago()));
				break;
			case 7:
				metodoPago.setText("Método Pago: " +VentaBO.METODO_PAGO_RECOMPENSA_STR);
				break;
			case 6:
				metodoPago.setText("Método Pago: " +VentaBO.METODO_PAGO_BONIFICACION_STR);
				break;
			default:
				metodoPago.setText("Método Pago: NO IDENTIFICADO");
				return;
			}
			 
 		
			Date fechaHoraCobranza = new Date();
			
			double montoAbonoCobranza=0;
			// Builds the abono text with one line per payment of the order, labelled by that
			// payment's method and amount. Method 7 uses the payment's reference as its label, and
			// methods other than 1, 2, 3, 4, 6 and 7 add no line.
			for (CobranzaAbonoMovil cobrma : listaAbonos) {				
				try {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					Date fechaCobranza = formatter.parse(formatter.format(cobranzaAbonoMovilDto.getFechaAbono()));
					Date fechaMovil = formatter.parse(formatter.format(cobrma.getFechaAbono()));
					if (fechaCobranza.before(fechaMovil)) {
						
					}else if (fechaCobranza.compareTo(fechaMovil)==0) {
						if (cobrma.getIdEstatus()==1) montoAbonoCobranza=cobrma.getMontoAbono();
					}else {
						if (cobrma.getIdEstatus()==1) montoAbonoCobranza=cobrma.getMontoAbono();
					}
				} catch (ParseException e) {
					e.printStackTrace();
					Log.d("Error de:" + this.getClass().toString(), e.toString());
				}
		
			
			
			

				switch (cobrma.getIdCobranzaMetodoPago()) {
				case 1:
					Log.v("COBRANZA", "ABONO TARJETA");
					abonos = abonos +"\nTarjeta:\t"+permisoAplicacionMovil.getMonedaSimbolo() +" "+Converter.doubleToStringFormatMexico(cobrma.getMontoAbono());
					montoAbonoCobranza=cobrma.getMontoAbono();
					break;
				case 2:
					Log.v("COBRANZA", "ABONO EFECTIVO");
					abonos = abonos + "\nEfectivo:\t"+permisoAplicacionMovil.getMonedaSimbolo() +" "+ Converter.doubleToStringFormatMexico(cobrma.getMontoAbono());
					montoAbonoCobranza=cobrma.getMontoAbono();
					break;
				case 3:
					Log.v("COBRANZA", "ABONO DOCUMENTO");
					abonos = abonos + "\nDocumento:\t"+permisoAplicacionMovil.getMonedaSimbolo() +" " + Converter.doubleToStringFormatMexico(cobrma.getMontoAbono());
					montoAbonoCobranza=cobrma.getMontoAbono();
					break;
				case 4:
					Log.v("COBRANZA", "ABONO CREDITO");
					abonos = abonos + "\nCredito:\t"+permisoAplicacionMovil.getMonedaSimbolo() +" " + Converter.doubleToStringFormatMexico(cobrma.getMontoAbono());
					montoAbonoCobranza=cobrma.getMontoAbono();
					break;					
				case 7:
					Log.v("COBRANZA", "ABONO RECOMPENSA");
					abonos = abonos + "\n"+cobrma.getReferencia()+":"+permisoAplicacionMovil.getMonedaSimbolo() +" " + Converter.doubleToStringFormatMexico(cobrma.getMontoAbono());
					montoAbonoCobranza=cobrma.getMontoAbono();
					break;
				case 6:
					Log.v("COBRANZA", "ABONO BONIFICACION");
					abonos = abonos + "\nBonificacion:\t"+permisoAplicacionMovil.getMonedaSimbolo() +" " + Converter.doubleToStringFormatMexico(cobrma.getMontoAbono());
					montoAbonoCobranza=cobrma.getMontoAbono();
					break;
				}
			}
			
			// Balance shown on the receipt, for example with total 1000, paid balances 600, this
			// payment 200 and bonus 50: adeudo = 1000 - 600 + 200 = 600, and total = 600 - 200 =
			// 400, then 400 - 50 = 350.
			double totalAdeudadoPedido = pedidoMovilBO.getPedidoMovil().getTotal();
			double montoAbono =  (cobranzaAbonoMovilDto.getIdEstatus() == 1) ? cobranzaAbonoMovilDto.getMontoAbono() : 0.0;
			double abonoSaldosAdeudados = pedidoMovilBO.getAbonosSaldoPagadoByVenta();
						 
			double rec_adeudo = 0.0;
			double rec_total = 0.0;
			
			//adeudo antes de aplicar este abono
			rec_adeudo = pedidoMovilBO.getPedidoMovil().getTotal() - abonoSaldosAdeudados +  cobranzaAbonoMovilDto.getMontoAbono();

			//validar abono menor al adeudo
			rec_total = rec_adeudo - cobranzaAbonoMovilDto.getMontoAbono();	
			// The bonus is subtracted only while the remaining balance is above zero, so a fully
			// paid or overpaid order keeps its value.
			rec_total = (rec_total > 0) ? rec_total - cobranzaAbonoMovilDto.getMontoBonificacion() : rec_total;
			
			// Amounts are formatted by Converter.doubleToStringFormatMexico and prefixed by the
			// configured currency symbol.
			txtAdeudo.setText("ADEUDO: " +permisoAplicacionMovil.getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(rec_adeudo));//*
			
		
			txtAbono.setText("ABONO: " + abonos);
			
			totalAdeudados.setText(	"TOTAL ADEUDADO: " + permisoAplicacionMovil.getMonedaSimbolo() + " " + 
					Converter.doubleToStringFormatMexico(rec_total));
			
		}
	
		}else {

			// Refund layout: it sums the order's refund rows into the amount owed to the client
			// and the cash still to be returned.
			double montoResultanteTotal = 0.0;

			metodoPago.setText("DEVOLUCION DE EFECTIVO");
			
			if (cobranzaAbonoMovilDto.getIdEstatus() == 2) {
				lblRecibo.setText("CANCELADO");
			}
			
			if (cobranzaAbonoMovilDto.getIdEstatus() == 1) {
				lblRecibo.setText("Comprobante de devolucion de efectivo");
			}
			
			nombreEmpresa.setText(StringManage.getValidString(datosEmpresa.getRazonSocial()));
			direccionEmpresa.setText(ImpresionBO.getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()));
			
			//obtenemos el cliente... y sus datos
			if (pedidoMovilBO.getPedidoMovil() != null) {
				
				// Same client-name rule as the payment layout: generic client name when there is
				// no client id, otherwise legal name or composed name according to the
				// administration setting.
				if (pedidoMovilBO.getPedidoMovil().getIdCliente()<=0) {
					clienteRecibo.setText("Cliente: "+clienteBO.getNombreRazonSocialCompuesto());
				}else {

					AdministracionMovilDaoImpl admministracionMovilDaoImpl = new AdministracionMovilDaoImpl(this);
					int impresionDatosClienteTk = admministracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();
					Log.d(":::::--------:::::", "Permiso impresion "+impresionDatosClienteTk);
					String nombreCliente = null;
					if(impresionDatosClienteTk == 1) {
						Log.d(":::::-----:::::", "Se imprime la razon social");
						nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
					}else {
						Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
						nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
								+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
								+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
					}
					
					clienteRecibo.setText("Cliente: "+ nombreCliente + "\n"+StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
					
				}
				noTerminal.setText("Terminal [" + terminalNum + "]");
			}

			String nombreEmpleadoRecibo = "";
			EmpleadoMovilBO empleadoMovilBO=new EmpleadoMovilBO(this, appSesion.getIdEmpleado());
			EmpleadoMovil empleadoMovil=empleadoMovilBO.getEmpleadoMovil();
			// As in the payment layout, the client line is rebuilt here when the employee exists,
			// but without the CLAVE and CONTACTO lines.
			if(empleadoMovil!=null){
				AdministracionMovilDaoImpl admministracionMovilDaoImpl2 = new AdministracionMovilDaoImpl(this);
				int impresionDatosClienteTk = admministracionMovilDaoImpl2.getDatosAdministracion().getImpresionDatosClienteTk();
				Log.d(":::::-------:::::", "Permiso impresion "+impresionDatosClienteTk);
				String nombreCliente = null;
				if(impresionDatosClienteTk == 1) {
					Log.d(":::::-----:::::", "Se imprime la razon social");
					nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
				}else {
					Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
					nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
							+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
							+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
				}
				
				clienteRecibo.setText("Cliente: "+ nombreCliente + "\n"+StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
				
				nombreEmpleadoRecibo = empleadoMovil.getNombre();
				if(empleadoMovil.getApellidoPaterno()!=null)
					nombreEmpleadoRecibo = nombreEmpleadoRecibo + " " + empleadoMovil.getApellidoPaterno();
				if(empleadoMovil.getApellidoMaterno()!=null)
					nombreEmpleadoRecibo = nombreEmpleadoRecibo + " " + empleadoMovil.getApellidoMaterno();
			}
			vendedor.setText("EMPLEADO: " +nombreEmpleadoRecibo);
			tipoImpresion.setText("ORIGINAL");			
			
			fechaHora.setText("Fecha/Hora: "+ DateManage.dateTimeToHumanReadableString((cobranzaAbonoMovilDto.getFechaAbono()!=null)? cobranzaAbonoMovilDto.getFechaAbono() : new Date()));
			folioMovil.setText("Folio Movil: "+pedidoMovilBO.getPedidoMovil().getFolioPedidoMovil());
			String  folioServ = StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioPedido());
			if (!folioServ.equals("")) {
				folioServidor.setText("Folio Servidor: "+ pedidoMovilBO.getPedidoMovil().getFolioPedido());
			}						


			
			List<CobranzaAbonoMovil> listaDevolucionesMoviles = pedidoMovilBO.getDevolucionDineroByVenta();
			
			double montoDevolucionServidor=0;
			for (CobranzaAbonoMovil cobrma : listaDevolucionesMoviles) {				
				try {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					Date fechaCobranza = formatter.parse(formatter.format(cobranzaAbonoMovilDto.getFechaAbono()));
					Date fechaMovil = formatter.parse(formatter.format(cobrma.getFechaAbono()));
					if (fechaCobranza.before(fechaMovil)) {
						
					}else if (fechaCobranza.compareTo(fechaMovil)==0) {
						if (cobrma.getIdEstatus()==1) montoDevolucionServidor=cobrma.getMontoAbono();
					}else {
						if (cobrma.getIdEstatus()==1) montoDevolucionServidor=cobrma.getMontoAbono();
					}
				} catch (ParseException e) {
					e.printStackTrace();
					Log.d("Error de:" + this.getClass().toString(), e.toString());
				}				
			}

			
			double montoResultanteEfectivo = 0.0;
			// Only refund rows with diferenciaFavor 1 count. For example, rows (resultant 300,
			// cash 100) and (200, 200) give a resulting total of 500 and 200 still to return.
			for (DevolucionMovil mdevms : new DevolucionMovilDaoImpl(this).findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido())) {
				if (mdevms.getDiferenciaFavor() ==	 1){
					montoResultanteTotal += mdevms.getMontoResultant();
					montoResultanteEfectivo += mdevms.getMontoResultant() - mdevms.getDevolucionEfectivo();
				}
				
			}
			
		
			double montoAbono = 0.0;
			if (cobranzaAbonoMovilDto.getIdEstatus() == 1) {
				montoAbono=cobranzaAbonoMovilDto.getMontoAbono();
			}
		
			

			txtAdeudo.setText("RESULTANTE DEV: " +permisoAplicacionMovil.getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(montoResultanteTotal));//*
			
			// The refunded amount is the payment's amount as stored, whatever its status.
			txtAbono.setText("TOTAL DEVUETO: " + permisoAplicacionMovil.getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(cobranzaAbonoMovilDto.getMontoAbono()));			

			//esto es para mostrar pendiente x devolver
			totalAdeudados.setText(	"POR DEVOLVER: " + permisoAplicacionMovil.getMonedaSimbolo() + " " + 
					Converter.doubleToStringFormatMexico(montoResultanteEfectivo));
		}

		
		
	}
	
	
/**
* Verifica si existe conexion con la impresora
* @return boolean indicando si existe o no conexión
*/
public boolean recoverDeviceFromSesion(){
	// Returns true when the session's printer is already connected, or when a connect attempt
	// makes it connected. It returns false when no device is stored or when any exception occurs.
	boolean connectionActive=false;
	DatosSesion sesionApp=null;
	try {
		
		sesionApp=(DatosSesion)getApplicationContext();
		if(sesionApp==null){
        	DatosSesionBO sesion=new DatosSesionBO(this, this);
        	sesion.loadPreferences();
        	sesionApp=sesion.getAppSesion();
        	}
		
		//recuperamos el dispositivo del objeto singleton
		device=sesionApp.getDeviceP25();
		//Se prueba si esta conectada la impresora
		if(isDeviceConnectionActive())	{
			Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
			connectionActive=true;
		}else{
			try {					
				//Si no existe definicion en el singleton, consideramos que se ha desconectado
				if(device==null) return false;
					
				// After connect the connection state is known, so it is checked once more before
				// reporting success.
				device.connect();
				//Despues de ejecutado el metodo .connect() ya sabemos con certeza si existe conexion o no.
				if(isDeviceConnectionActive()) connectionActive=true;
			} catch (Exception e) {
				Log.d("VentaRapidaActivity", e.toString());
			}
		}
	} catch (Exception e) {
		//en cualquier error la conexión se regresa falsa
		
		connectionActive=false;
	}
	
	return connectionActive;
}

/**
* Indica si existe una conexion activa con la impresora
* @return boolean indicando si la conexion esta activa
*/
public boolean isDeviceConnectionActive(){
	
	// Tries to load the device only when none is held yet. For printer type 2, a successful
	// connect is followed by printing a GenericPrinter built with
	// ImpresionBO.getP25TimePowerOff(), clearing the printer queue and storing the device back in
	// the session.
	if(device==null){
		DatosSesion sesionApp=(DatosSesion)getApplicationContext();
		if(sesionApp==null){
        	DatosSesionBO sesion=new DatosSesionBO(getApplicationContext(), null);
        	sesion.loadPreferences();
			device = sesionApp.getDeviceP25();

			//inicia la impresora
			if(device!=null)
			if(device.getTipoImpresora()==2){
				if(device.connect()){
					GenericPrinter printer=new GenericPrinter(ImpresionBO.getP25TimePowerOff());
					device.append(printer);
					device.print();
					device.clearPrinters();
					
					sesionApp.setDeviceP25(device);
				}
			}
		
		}
		
	}
	
	// The result is true only when a device is held and it reports an active connection.
	if(device!=null && device.isConectionActive())	return true;
		else return false;
}

//FUNCIONES IMPRESION DE RECIBO
public void pedidoConfirmaNumeroCopias(final PedidoMovilBO pedidoMovilBO, final CobranzaAbonoMovil cobranzaInicialDto){
	AlertDialog.Builder alert = new AlertDialog.Builder(this);
	
	alert.setTitle("Copias de Pedido");
	alert.setMessage("Indique la cantidad de copias a imprimir: ");
	
	final EditText input = new EditText(this);
	input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
	input.setText("2");
	alert.setView(input);
	
	alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {	
		
	String valor = input.getText().toString();

	
	
	//validamos que se indique un numero valido de copias...
	GenericValidator gv=new GenericValidator();
	
	// Only input that GenericValidator.isNumeric accepts with bounds 1 and 1 reaches parseInt;
	// anything else gets a toast and no printing.
	if(gv.isNumeric(valor,1,1)){
		int copias=Integer.parseInt(valor);
		
		// Counts up to 4 go to imprimirAbono; larger counts show a toast and close the dialog
		// without printing.
		if(copias <=4){//maximo 4 copias
		imprimirAbono(copias, pedidoMovilBO, cobranzaInicialDto);
		}
		else{
			Toast.makeText(ReciboAbonoActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
			dialog.dismiss();
			}
	}
	else{
		Toast.makeText(ReciboAbonoActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
	}


}
	});

	alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

	dialog.dismiss();
	}
	});



	alert.show();
}

/**
 * Prints nothing and shows an error box when the printer can't be recovered or connected.
 * Otherwise it sets up ImpresionBO with the session device and prints the requested copies with a
 * progress dialog shown.
 */
public void imprimirAbono(int numeroCopias, PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto) {
	
	if (recoverDeviceFromSesion()) {
		final ProgressDialog progressDialog = ProgressDialog.show(ReciboAbonoActivity.this, "Espere", "Imprimiendo "+ numeroCopias+ " copias");
		
		final ImpresionBO impresionBO = new ImpresionBO();
		
		// The first print is an original; after each print copyReceipt is set to true, so every
		// later copy prints as a copy.
		impresionBO.setCopyReceipt(false);
		impresionBO.setParent_activity(ReciboAbonoActivity.this);
					
		impresionBO.setDeviceP25(appSesion.getDeviceP25());
		
		// The print is marked as a cancellation when the payment status is 2, but only when the
		// order was loaded.
		if (pedidoMovilBO.getPedidoMovil() != null) impresionBO.setCancelacion(cobranzaInicialDto.getIdEstatus() == 2);				 
		
		GpWsResponse gpWsResponse = new GpWsResponse();
		gpWsResponse.setAprobado(true);
							
		//Imprime la copia N-indicada de recibo de abono
					
		// Each copy is posted to the main loop 10 seconds after the one before it, so the
		// progress dialog draws and the screen keeps answering; with 3 copies the dialog closes
		// about 30 seconds later.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			private int i = 0;

			@Override
			public void run() {
				try {
					// The counter i counts runs. With 2 copies, runs one and two print and
					// reschedule, and run three falls through to close the progress dialog. An
					// exception shows an error box, stops further copies and also closes the
					// dialog.
					if (i++ < numeroCopias) {
						impresionBO.printComprobanteAbono(pedidoMovilBO, cobranzaInicialDto);
						impresionBO.setCopyReceipt(true);
						handler.postDelayed(this, 10000);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					MessageBox.infoBox(ReciboAbonoActivity.this, "Error de impresión", "Error al imprimir: " + e.toString(), 1).show();
				}
				progressDialog.cancel();
			}
		});
		
	}else {
		MessageBox.infoBox(ReciboAbonoActivity.this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
	}
	
}

}
