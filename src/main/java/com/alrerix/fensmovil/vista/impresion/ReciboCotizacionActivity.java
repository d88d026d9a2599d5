/*
 * Shows a quotation receipt on screen and prints it on a portable printer that is kept in the
 * application session. onCreate reads the quotation id from the launching intent and loads the
 * quotation and its client. initControls then binds the views, and fillControls writes the company
 * header, client, employee, folios, line items and totals into them. Printing starts at
 * btnImprimir_click, which checks a permission flag and asks for a copy count.
 * recoverDeviceFromSesion then connects the session device, and imprimirCotizacion posts print
 * passes to the main looper 10 s apart. The session object, the permission record and the device
 * field are shared state that every step reads.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Every receipt label is written once, in fillControls; printing reads the quotation through its
 * business object, not from these views.
 */
public class ReciboCotizacionActivity extends AppCompatActivity
{
   

    /**
     * TextViews bound in initControls. fillControls writes them, so initControls must run first or
     * every setText hits a null field.
     */
    private TextView lblRecibo, nombreEmpresa, direccionEmpresa, clienteRecibo, vendedor, noTerminal, fechaHora,
	    folioMovil, folioServidor, productosBody, txtMonto, txtCant, subtotal, impuestos, total,
	    metodoPago, adeudo, pagado;

    private TextView firma;
    private ImageView imgFirma;
    /**
     * Stays 0 when the intent has no "id_movil_cotizacion" extra, and that 0 is what the quotation
     * lookup then receives.
     */
    private int idMovilCotizacion;
    private ClienteMovilBO clienteMovilBO;
    private DatosSesion appSesion;
    private WsItemSucursal datosEmpresa;
    private CotizacionMovilBO cotizacionMovilBO;
    private ImageView imgLogo;
    /**
     * Shown in the "Terminal [...]" line when the session has no employee device or reading its
     * pin throws.
     */
    private String terminalNum = "Sin Config. Gateway";

    /**
     * Loaded in onCreate before anything else. fillControls reads the logo path and currency
     * symbol from it, and btnImprimir_click reads the print permission.
     */
    private PermisoAplicacionMovil permisoAplicacionMovil;

    private TextView tipoImpresion;

    /**
     * Filled by recoverDeviceFromSesion from the session, then checked by
     * isDeviceConnectionActive.
     */
    private Device device;

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	// On Android the window feature must be requested before setContentView adds content, so these
	// two calls cannot swap.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_recibo_cotizacion);

	// The application object is this app's session class, so the cast gives the shared company
	// data, employee id and printer.
	appSesion = (DatosSesion) getApplicationContext();

	permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();

	// Each lookup has its own try, so a failure is only logged and later steps still run with
	// whatever the fields held before.
	try
	{
	    terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin();
	}
	catch (Exception e)
	{
	    LOG.e(getClass().getSimpleName(), "onCreate", "Error: " + e.getMessage() + " - "
		    + e.getLocalizedMessage(), this);
	}

	datosEmpresa = appSesion.getDatosEmpresa();
	try
	{
	    idMovilCotizacion = getIntent().getIntExtra("id_movil_cotizacion", 0);
	}
	catch (Exception e)
	{
	    LOG.e(getClass().getSimpleName(), "onCreate", "Error: " + e.getMessage() + " - "
		    + e.getLocalizedMessage(), this);
	}
	try
	{
	    // The client is found through the quotation's client id, so the quotation must be loaded
	    // first.
	    cotizacionMovilBO = new CotizacionMovilBO(ReciboCotizacionActivity.this,
		    idMovilCotizacion);
	    clienteMovilBO = new ClienteMovilBO(ReciboCotizacionActivity.this, cotizacionMovilBO.getCotizacionMovil()
		    .getIdCliente());
	}
	catch (Exception e)
	{
	    LOG.e(getClass().getSimpleName(), "onCreate", "Error: " + e.getMessage() + " - "
		    + e.getLocalizedMessage(), this);
	}

	// Binding before filling is required; the reverse order would write into unbound views.
	initControls();
	fillControls();

    }

    
    private void setupActionBar()
    {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	{
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	}
    }

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

	// Inflate the menu; this adds items to the action bar if it is present.
	this.getMenuInflater().inflate(R.menu.activity_recibo_venta_pedido, menu);
	return true;
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
	// Only the Up button is handled here; other menu items go to the superclass.
	int id = item.getItemId();
	if (id == android.R.id.home)
	{
	    // This ID represents the Home or Up button. In the case of this
	    // activity, the Up button is shown. Use NavUtils to allow users
	    // to navigate up one level in the application structure. For
	    // more details, see the Navigation pattern on Android Design:
	    //
	    // http://developer.android.com/design/patterns/navigation.html#up-vs-back
	    //
	    NavUtils.navigateUpFromSameTask(this);
	    return true;
	}
	return super.onOptionsItemSelected(item);
    }

    /**
     * Printing opens only when the permission value is exactly 1; any other value shows the
     * warning dialog and prints nothing.
     */
    public void btnImprimir_click(View v)
    {
	if (permisoAplicacionMovil.getAccesoImpresion() == 1)
	{
	    cotizacionConfirmaNumeroCopias(cotizacionMovilBO);
	}
	else
	{
	    // The close icon and the Aceptar button both just dismiss the dialog.
	    final PrettyDialog pDialog = new PrettyDialog(ReciboCotizacionActivity.this);
	    pDialog.setTitle("Atención!").setMessage(
		    "No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme")
		    .setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red, new PrettyDialogCallback() {
			public void onClick()
			{
			    pDialog.dismiss();
			}
		    }).addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {
			public void onClick()
			{
			    pDialog.dismiss();
			}
		    }).show();
	}
    }

    public void btnCancelar_click(View v)
    {
	// Closes the receipt without printing.
	finish();
    }
    /**
     * Looks up every view once. adeudo, pagado, the signature text and the signature image are
     * hidden here, and fillControls never shows them again. impuestos starts invisible and only
     * becomes visible once a quotation has been loaded.
     */
    private void initControls()
    {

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
	productosBody = (TextView) findViewById(R.id.productosBody);
	txtMonto = (TextView) findViewById(R.id.txtMonto);
	txtCant = (TextView) findViewById(R.id.txtCant);
	subtotal = (TextView) findViewById(R.id.subtotal);
	impuestos = (TextView) findViewById(R.id.impuestos);
	total = (TextView) findViewById(R.id.total);
	adeudo = (TextView) findViewById(R.id.adeudo);
	adeudo.setVisibility(View.GONE);
	pagado = (TextView) findViewById(R.id.pagado);
	pagado.setVisibility(View.GONE);
	firma = (TextView) this.findViewById(R.id.txt_firma_electronica);

	imgFirma = (ImageView) this.findViewById(R.id.imvFirma);
	imgLogo = (ImageView) findViewById(R.id.imgLogo);
	impuestos.setVisibility(View.INVISIBLE);
	firma.setVisibility(View.GONE);
	imgFirma.setVisibility(View.GONE);
    }

    /**
     * Builds three parallel text columns: product, quantity and line amount. Every brand header
     * and every item adds exactly two lines to each column, which keeps the rows aligned. Example:
     * one brand with one item gives product "\n[ BRAND ]\n" plus the description and "qty x price"
     * lines, quantity "\n\n" plus "qty\n\n", and amount "\n\n" plus "subtotal\n\n".
     */
    private void fillControls() {
		List<CotizacionProductoMovil> lstCotizacionProductoMovil;
		List<String> listaMarcas;
		String productoInsumoBody = "";
		String cantidadBody = "";
		String precioUnitarioBody = "";
		// The logo is set only for a path that is not blank; otherwise the layout's own image
		// stays.
		if (permisoAplicacionMovil.getRutaLogo() != null && !permisoAplicacionMovil.getRutaLogo().trim().equals("")) {
			Log.d("ruta del logo", " c " + permisoAplicacionMovil.getRutaLogo());
			imgLogo.setImageBitmap(BitmapFactory.decodeFile(permisoAplicacionMovil.getRutaLogo()));
		}
		// With no quotation loaded, none of the receipt body is written and the views keep their
		// layout defaults.
		if (cotizacionMovilBO.getCotizacionMovil() != null) {
			lblRecibo.setText("Comprobante COTIZACION");
			nombreEmpresa.setText(StringManage.getValidString(datosEmpresa.getRazonSocial()));

			direccionEmpresa.setText(ImpresionBO.getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()));

			// The phone line is added only when the flag is 1 and the number is neither null nor empty.
			if (appSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && datosEmpresa.getContactoCelular() != null && !"".equals(datosEmpresa.getContactoCelular())) {
				direccionEmpresa.append("\nTel: " + datosEmpresa.getContactoCelular().toUpperCase());
			}
			// If anything while building the client text throws, such as a client that did not
			// load, the whole line becomes the generic client label.
			try {
				String nombreCliente;
                //Se verifica si el permiso para imprimir la razon social esta activo
			    int permisoImprimirRazonSocial = new AdministracionMovilDaoImpl(this).getDatosAdministracion().getImpresionDatosClienteTk();
			    Log.d(":::::----------------:::::" ,"Permiso impresion "+permisoImprimirRazonSocial);
			    // Flag value 1 prints the business name. Any other value joins first name and both
			    // surnames with single spaces.
			    if(permisoImprimirRazonSocial == 1){
			    	Log.d(":::::-----:::::" ,"Se imprime la razon social");
			    	nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());//Imprime la razon social
			    }else{
			    	Log.d(":::::-----:::::" ,"Se imprime el nombre compuesto del cliente");
			    	nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
		    		    + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+ " "
		    		    + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());//imprime nombre, apellido paterno y apellido materno
			    }
		    	clienteRecibo.setText("Cliente: " + nombreCliente);
		    	// The client key and contact lines are each added only when their company flag
		    	// equals 1.
		    	if (appSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
		    	    clienteRecibo.append("\nCLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
		    	}
		    	if (appSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
		    	    clienteRecibo.append("\nCONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
		    	}
			} catch (Exception e) {
				clienteRecibo.setText("Cliente: Cliente genérico");
			}
			noTerminal.setText("Terminal [" + terminalNum + "]");
			EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(this, appSesion.getIdEmpleado()).getEmpleadoMovil();
			String nombreEmpleado = "";
			// The employee name is built only when the name and both surnames are all non-null;
			// otherwise the line reads just "EMPLEADO: ".
			if (empleadoMovil != null
				&& empleadoMovil.getNombre() != null
				&& empleadoMovil.getApellidoPaterno() != null
				&& empleadoMovil.getApellidoMaterno() != null) {
			nombreEmpleado = empleadoMovil.getNombre();
			// A surname that holds the placeholder "Campo por llenar" is skipped. Example: ANA,
			// LOPEZ and that placeholder give "ANA LOPEZ".
			if (!"Campo por llenar".equals(empleadoMovil.getApellidoPaterno().trim())) {
				nombreEmpleado += " " + empleadoMovil.getApellidoPaterno();
			}
			if (!"Campo por llenar".equals(empleadoMovil.getApellidoMaterno().trim())) {
				nombreEmpleado += " " + empleadoMovil.getApellidoMaterno();
			}
			}
			vendedor.setText("EMPLEADO: " + nombreEmpleado);
			tipoImpresion.setText("ORIGINAL");
			// Falls back to the current time when the quotation has no date.
			fechaHora.setText("Fecha/Hora: "
				+ DateManage.dateTimeToHumanReadableString(cotizacionMovilBO.getCotizacionMovil()
					.getFechaCotizacion() != null ? cotizacionMovilBO.getCotizacionMovil()
					.getFechaCotizacion() : new Date()));
			folioMovil.setText("Folio Movil: "
				+ cotizacionMovilBO.getCotizacionMovil().getFolioMovilCotizacion());
			// The server folio line is written only when the mobile folio is not empty; otherwise
			// it keeps its layout text.
			if (!StringManage.getValidString(
				cotizacionMovilBO.getCotizacionMovil().getFolioMovilCotizacion()).equals(""))
				folioServidor.setText("Folio Servidor: " + cotizacionMovilBO.getCotizacionMovil().getFolioCotizacion());

			lstCotizacionProductoMovil = cotizacionMovilBO.getDetallesByCotizacion();
			listaMarcas = cotizacionMovilBO.getListaMarcasByCotizacion();
			Log.d(getClass().getSimpleName(), "No. de Marcas Encontradas: "
				+ listaMarcas.size());
			Log.d(getClass().getSimpleName(), "No. de Productos Encontrados: "
				+ lstCotizacionProductoMovil.size());
			// With brands, each brand scans all details and keeps those whose concept brand
			// matches the trimmed brand name, ignoring case. A detail whose concept is not found,
			// or whose brand is not listed, is not shown. Each brand also repeats a lookup for
			// every detail: 2 brands and 5 details make 10 lookups.
			if (listaMarcas.size() > 0) {
				for (String marca : listaMarcas) {
					Log.d(getClass().getSimpleName(), "Marca Encontrada: "
						+ marca);
					cantidadBody += "\n" + "\n";
					// A blank brand name is shown as "[Sin marca]".
					productoInsumoBody += "\n" + (marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]") + "\n";
					precioUnitarioBody += "\n" + "\n";
					for (CotizacionProductoMovil detalle : lstCotizacionProductoMovil) {
						ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(this);
						ConceptoMovil conceptoMovil = conceptoMovilBO
							.findByServerConcepto(detalle.getIdServerConcepto());
						if (conceptoMovil != null) {
							if (StringManage
								.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase
								(marca.trim())) {
								// new BigDecimal(double) takes the exact binary value, which is
								// then rounded half-up to 2 places and turned back into a double.
								// String.valueOf then drops trailing zeros, so 7.5 prints as
								// "7.5", not "7.50".
								BigDecimal bd = new BigDecimal(detalle.getSubtotal()).setScale(2, BigDecimal.ROUND_HALF_UP);
								double subtotal = bd.doubleValue();
								precioUnitarioBody += String.valueOf(subtotal) + "\n" + "\n";
								cantidadBody += detalle.getCantidad() + "\n" + "\n";
								// The upper-cased description and the identification, joined by a
								// space, go through getExactString with 20 and ' ' as the item's
								// first line.
								productoInsumoBody += StringManage.getExactString(
									StringManage.getValidString(detalle
										.getDescripcion().toUpperCase())
										+ " "
										+ StringManage
										.getValidString(detalle
											.getIdentificacion()),
									20, ' ', 2) + "\n";
								// The second item line shows the quantity times the formatted unit
								// price, while the right column carries the rounded line subtotal.
								productoInsumoBody += detalle.getCantidad()
									+ " x "
									+ permisoAplicacionMovil.getMonedaSimbolo()
									+ Converter.doubleToStringFormatMexico(
										detalle
											.getPrecioUnitario()) + "\n";
							}
						}
					}
				}
			} else {
				// With no brands, every detail is listed in query order, with no headers and no
				// concept lookups.
				for (CotizacionProductoMovil detalle : lstCotizacionProductoMovil) {
					BigDecimal bd = new BigDecimal(detalle.getSubtotal()).setScale(2, BigDecimal.ROUND_HALF_UP);
					double subtotal = bd.doubleValue();
					precioUnitarioBody += String.valueOf(subtotal) + "\n" + "\n";
					cantidadBody += detalle.getCantidad() + "\n" + "\n";
					productoInsumoBody += StringManage.getExactString(StringManage.getValidString(detalle
						.getDescripcion().toUpperCase())
						+ " "
						+ StringManage.getValidString(detalle
						.getIdentificacion()), 20, ' ', 2)
						+ "\n";
					productoInsumoBody += detalle.getCantidad()
						+ " x "
						+ permisoAplicacionMovil.getMonedaSimbolo()
						+ Converter.doubleToStringFormatMexico(detalle
						.getPrecioUnitario()) + "\n";
				}
			}
			productosBody.setText(productoInsumoBody);
			txtMonto.setText(precioUnitarioBody);
			txtCant.setText(cantidadBody);
			// Subtotal and TOTAL both print the quotation's getTotal(), so the two amounts always
			// match.
			subtotal.setText("Subtotal:\t"
				+ permisoAplicacionMovil.getMonedaSimbolo()
				+ " "
				+ Converter.doubleToStringFormatMexico(cotizacionMovilBO.getCotizacionMovil()
					.getTotal()));
			impuestos.setVisibility(View.VISIBLE);
			// The tax line is fixed text showing 0.0 in the configured currency.
			impuestos.setText("IVA: " + permisoAplicacionMovil.getMonedaSimbolo()
				+ " " + "0.0");
			total.setText("TOTAL: \t"
				+ permisoAplicacionMovil.getMonedaSimbolo()
				+ " "
				+ Converter.doubleToStringFormatMexico(
				cotizacionMovilBO.getCotizacionMovil().getTotal()));
		}
	}

    /**
     * Returns true only when the session device ends up connected. An already connected device is
     * just logged. An unconnected one gets a single connect attempt, and a null device, a failed
     * connect or any exception returns false.
     */
    public boolean recoverDeviceFromSesion()
    {
	boolean result = false;
	try
	{
	    // This local session hides the field and is only used to fetch the device.
	    DatosSesion appSesion = (DatosSesion) getApplicationContext();
	    if (appSesion == null)
	    {
		DatosSesionBO datosSesionBO = new DatosSesionBO(this, this);
		datosSesionBO.loadPreferences();
		appSesion = datosSesionBO.getAppSesion();
	    }
	    device = appSesion.getDeviceP25();
	    if (isDeviceConnectionActive())
	    {
		Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
	    }
	    else
	    {
		try
		{
		    if (device == null)
			return result;
		    device.connect();
		    if (isDeviceConnectionActive())
		    {
			result = true;
		    }
		    else
			return result;
		}
		catch (Exception e)
		{
		    // Any exception from connect is logged and reported as not connected instead of being
		    // passed on.
		    Log.d("VentaRapidaActivity", e.toString());
		    return result;
		}
	    }
	    // Reached only by the already connected branch; the connect branch has set true or
	    // returned before this.
	    result = true;
	}
	catch (Exception e)
	{
	}
	return result;
    }

    public boolean isDeviceConnectionActive()
    {
	if (device == null)
	{
	    DatosSesion appSesion = (DatosSesion) getApplicationContext();
	    if (appSesion == null)
	    {
		DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(), null);
		datosSesionBO.loadPreferences();
		device = appSesion.getDeviceP25();
		if (device != null && device.getTipoImpresora() == 2 && device.connect())
		{
		    GenericPrinter printObj = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
		    device.append(printObj);
		    device.print();
		    device.clearPrinters();
		    appSesion.setDeviceP25(device);
		}
	    }
	}
	// The result needs both a non-null device and the device reporting an active connection.
	return device != null && device.isConectionActive();
    }

    /**
     * Asks for a copy count, prefilled with "2". Input rejected by
     * GenericValidator.isNumeric(value, 1, 1) gives a toast and nothing prints. An accepted value
     * is parsed as an int: up to 4 it prints, above 4 it gives "Máximo 4 copias!", so "5" is
     * refused.
     */
    public void cotizacionConfirmaNumeroCopias(final CotizacionMovilBO cotizacionMovilBO)
    {
	AlertDialog.Builder alert = new AlertDialog.Builder(this);

	alert.setTitle("Copias de Pedido");
	alert.setMessage("Indique la cantidad de copias a imprimir: ");

	// Set an EditText view to get user input
	final EditText input = new EditText(this);
	input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	input.setText("2");
	alert.setView(input);

	alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton)
	    {
		String value = input.getText().toString();
		GenericValidator genericValidator = new GenericValidator();
		if (genericValidator.isNumeric(value, 1, 1))
		{
		    int cantidadCopias = Integer.parseInt(value);

		    // Copy counts above 4 are refused before any printing starts.
		    if (cantidadCopias <= 4)
		    {
			imprimirCotizacion(cantidadCopias, cotizacionMovilBO);
		    }
		    else
		    {
			Toast.makeText(ReciboCotizacionActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
			dialog.dismiss();
		    }
		}
		else
		{
		    Toast.makeText(ReciboCotizacionActivity.this, "La cantidad especificada no es válida!",
			    Toast.LENGTH_LONG).show();
		}
	    }

	});

	alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton)
	    {
		dialog.dismiss();
	    }
	});

	alert.show();
    }

    public void imprimirCotizacion(int copias, CotizacionMovilBO cotizacionMovilBO)
    {
	// Without a connected printer nothing is queued and only the error box below is shown.
	if (recoverDeviceFromSesion())
	{
	    // The progress dialog is cancelled after the last copy, and also when printing throws. The
	    // error is shown in a message box.
	    final ProgressDialog nDialog = ProgressDialog.show(this, "Espere", "Imprimiendo " + copias + " copias");
	    final ImpresionBO imprimir = new ImpresionBO();
	    // The first pass prints as the original; the copy flag is switched on after it.
	    imprimir.setCopyReceipt(false);
	    imprimir.setParent_activity(this);
	    // Printing uses the device held in the session, the same place recoverDeviceFromSesion
	    // read it from.
	    imprimir.setDeviceP25(appSesion.getDeviceP25());

	    // Runs on the main looper, so each print pass runs on the UI thread between other events.
	    final Handler handler = new Handler(Looper.getMainLooper());
	    handler.post(new Runnable()
	    {
		// Pass counter kept in the Runnable itself, so it survives each repost of this same
		// instance.
		private int i = 0;

		@Override
		public void run()
		{
		    try
		    {
			// imprimir la cantidad de copias = copias
			if (cotizacionMovilBO.getCotizacionMovil() != null)
			{
			    // The first pass prints the original. Every later pass sets the copy flag,
			    // so copies 2..n print as copies. Each pass is posted to the main loop 10 s
			    // after the one before it, so the screen keeps answering; three copies keep
			    // the progress dialog up for about 30 s.
			    if (i++ < copias)
			    {
				imprimir.printComprobanteCotizacion(cotizacionMovilBO);
				imprimir.setCopyReceipt(true);
				// Reposts this same instance, so the counter carries on to the next pass.
				handler.postDelayed(this, 10000L);
				return;
			    }
			}
		    }
		    catch (Exception e)
		    {
			e.printStackTrace();
			MessageBox.infoBox(ReciboCotizacionActivity.this, "Error de impresión", "Error al imprimir: " + e.toString(), 1).show();
		    }
		    // Reached once the passes are used up, when the quotation is null, or after an error,
		    // and only here is the progress dialog closed.
		    nDialog.cancel();
		}
	    });
	}
	else
	{
	    // Shown when recoverDeviceFromSesion could not find or connect a printer.
	    MessageBox
		    .infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente",
			    1).show();
	}
    }


}
