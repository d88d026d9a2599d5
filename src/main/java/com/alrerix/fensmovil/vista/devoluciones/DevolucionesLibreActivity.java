/*
 * Registers product returns (devolución, tipoDevolucion 1) or exchanges (cambio, tipoDevolucion 2)
 * for one client. It runs either as a free process, where the user picks the type and adds
 * products, or against an order passed in the intent. Rows live in a Datasource and are shown
 * through the inherited list adapter, which LoadNextPage refills after every change, while chains
 * of dialogs collect apto/no apto, reason and quantities. On submit, btnDevolver_click either
 * matches each row to a recent delivered order and hands the matched rows one by one to
 * WsSetDevolucion through sendWS, or sends the whole list at once. The server-outcome methods all
 * continue into actionFinalActivity, which settles the balance by applying it to the order,
 * refunding cash or bonifying, and most paths end in the print menu. Preference values
 * (tipoCambio, posicionItem, idConcepto) and session fields carry choices made in the product
 * picker back into onResume.
 */
package com.alrerix.fensmovil.vista.devoluciones;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.AdministracionMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.PosicionGpsMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.AdministracionMovil;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.PosicionGpsMovil;
import com.alrerix.fensmovil.listview.devolucion.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.devolucion.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.devolucion.Datasource;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetDevolucion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.util.tracker.ADLocation;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoDevolucionActivity;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.fensmovil.vista.productos.ProductosListActivity;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.CrearDevolucionResponse;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Inherits list paging, the loading flag and the total/count TextViews from
 * AbstractListViewActivity, supplying updateDisplayingTextView and createQuickActions for it, and
 * receives location fixes from MyTracker through whereIAM.
 */
public class DevolucionesLibreActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {
	/**
	 * Intent key whose value is read as a String and parsed to int; only the value NUEVO_PROCESO
	 * (1) selects the free flow, and anything else, including a missing extra, selects the
	 * order-based flow.
	 */
	public static String EXTRA_NUEVO_PROCESO = "extra_nuevo_proceso";
	/**
	 * Intent key read as an int extra with default 0; the value becomes IdMovilCliente and is used
	 * to look up the client name and to filter orders in the matching queries.
	 */
	public static String ID_CLIENTE_DEVOLUCION = "id_cliente_devolucion";
	
	private ProgressBar progressBar;
	private PrettyDialog ultimoDialogoMostrado = null;
	/**
	 * Row offset for every Datasource page read, always paired with a page size of 50, so only the
	 * first 50 rows are loaded, confirmed or counted.
	 */
	private int offset = 0;
	/**
	 * 1 means a return and 2 means an exchange; it is set by preguntarTipoProceso in the free flow
	 * or by the "tipoDevolucion" extra, and it is stamped onto every row sent in sendWS.
	 */
	private int tipoDevolucion = 1;
	/**
	 * Order the return is tied to: it comes from the intent in the order-based flow, and in the
	 * free flow it stays null until sendWS's confirmation loads a matched order into it before
	 * devolverBonificar.
	 */
	private PedidoMovil pedidoMovilDto = null;
	/**
	 * This is read once in onCreate. A positive employee id here takes
	 * precedence over the session employee as the person recording payments.
	 */
	private PermisoAplicacionMovil permisoAplicacionMovil;
	private TextView lblAgregarProducto;
	private TextView lblAgregar;
	private TextView lblCambiar;
	
	/**
	 * Row most recently opened in devolucion(); onResume writes into it the exchange values found
	 * in the session when a pending position is set there.
	 */
	private DevolucionProductoMovil item;
	/**
	 * Replaced by a new Venta on each page load in guardarEnSesion; updateDisplayingTextView
	 * writes the list total into it only when devLibre is not 1.
	 */
	private Venta pedido;
	private DatosSesion appSesion;
	public static int NUEVO_PROCESO = 1;
	/**
	 * Parsed from EXTRA_NUEVO_PROCESO; stays 0 when the extra is missing or not numeric, which
	 * makes onCreate take the order-based branch.
	 */
	private int newProcessValue = 0;
	private int IdMovilCliente = 0;
	String nombreCliente = "";
	public Datasource datasource;
	/**
	 * Set by preguntarApto (first option means true). btnDevolver_click uses it to put each row's
	 * whole quantity into apto or noApto, onResume passes it to addNewCambio, and
	 * modificarCantidad uses it to decide whether apto follows a new quantity.
	 */
	boolean esApto = false;
	/**
	 * Generated once per screen from the employee id. sendWS attaches it to every per-item
	 * WsSetDevolucion, and mostrarMenuImpresion passes it so the print screen receives the same
	 * value for the whole batch.
	 */
	String idUnico = "";
	/**
	 * Rows that matched a client order in the last confirmation; btnDevolver_click and
	 * btnCambiar_click clear and refill it, and sendWS reads only these rows.
	 */
	List<DevolucionProductoMovil>listFinal;
	/**
	 * Cross-screen channel: the product picker's result arrives here as idConcepto, and
	 * tipoCambio/posicionItem record whether it should add a new row (0, -1) or set the exchange
	 * product of an existing row (1, position).
	 */
	Preference preference;
	public static int RESULT_DEVOLUCION = 987;
	/**
	 * Administration settings loaded in initControls; getDevLibre() == 1 selects the free flow in
	 * btnDevolver_click and skips writing the total into pedido.
	 */
	AdministracionMovil dto;
	//declaracion de variables para guardar carga
	private double apto = 0;
	/**
	 * Snapshot of a row's apto, noApto, cantidadDevuelta and idClasificacion taken just before a
	 * dialog changes them; the back-key handlers in devolucion() restore the row from whatever was
	 * saved here last.
	 */
	private double noApto = 0;
	private double cantidadDevuelta = 0;
	private short idClasificacion = 0;
	private short idConceptoEntregado = -1;

	/**
	 * Loads permissions, sets up the layout and tracker, reads the intent, then builds the
	 * Datasource for either the free flow or the order flow and starts the first page load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before anything else because createCobroCambio, devolverDinero and the amount
		// dialogs read the employee id and currency symbol from it.
		permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();

		// The layout is installed through a separately created AppCompatDelegate whose callback
		// declines support action modes by returning null.
		AppCompatDelegate appCompatDelegate = AppCompatDelegate.create(this, new AppCompatCallback(){
			@Override
			public void onSupportActionModeStarted(ActionMode actionMode) {

			}

			@Override
			public void onSupportActionModeFinished(ActionMode actionMode) {

			}

			@Override
			public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
				return null;
			}
		});
		appCompatDelegate.onCreate(savedInstanceState);
		appCompatDelegate.setContentView(R.layout.activity_devoluciones_libre);
		// Starts location updates; each fix arrives in whereIAM, which stores the coordinates in
		// the session for the payment records built later.
		new MyTracker(this, this).track();
		// The application object is the shared DatasSesion store for employee, company, location
		// and pending-exchange values.
		appSesion = (DatosSesion) getApplicationContext();
		preference = new Preference(this);
		// Must run before the branch below, which toggles lblAgregarProducto, and before any
		// submit, which reads dto.
		initControls();
		// The outer try swallows lookup failures, so if the client cannot be loaded nombreCliente
		// stays "" and the screen still opens; listFinal is created before the lookups so it
		// exists even then.
		try {
			try {
				// Integer.parseInt throws on a null or non-numeric extra, and the inner catch
				// keeps newProcessValue at 0 in that case.
				newProcessValue = Integer.parseInt(getIntent().getStringExtra(EXTRA_NUEVO_PROCESO));
			} catch (Exception ignored) {
			}
			IdMovilCliente = getIntent().getIntExtra(ID_CLIENTE_DEVOLUCION, 0);
			Log.e("DatosRecibidos::", "newProcessValue: " + newProcessValue + ", idCliente: " + IdMovilCliente);
			listFinal = new ArrayList<>();
			new DevolucionMovilBO(this);
			idUnico = DevolucionMovilBO.generaIDUnico(appSesion.getIdEmpleado());
			nombreCliente = new ClienteMovilBO(this, IdMovilCliente).getClienteMovil().getRazonSocial();
		} catch (Exception ignored) {
		}

		// Free flow: an empty Datasource with no order, the add-product label shown, and the type
		// question asked right after the first load starts.
		if (newProcessValue == NUEVO_PROCESO) {
			try {
				lblAgregarProducto.setVisibility(View.VISIBLE);
				setTitle("Devolución/Cambios");
				datasource = new Datasource(this);
				LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "onCreate", "Se inicializa el datasource de la devolucion", this);
				setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_venta_devoluciones, new ArrayList<DevolucionProductoMovil>()));
				new LoadNextPage().execute();
				// The dialog opens over the list while LoadNextPage is still running in the
				// background.
				preguntarTipoProceso();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Order flow: order and type come from the intent, and the Datasource is keyed by the
			// order's mobile and server ids plus the type. If the type extra is missing, parseInt
			// throws before the Datasource is built, and the next LoadNextPage creates a default
			// one instead.
			try {
				pedidoMovilDto = (PedidoMovil) getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.PedidoMovil");
				LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "onCreate", "Se obtiene el pedido", this);
				tipoDevolucion = Integer.parseInt(getIntent().getStringExtra("tipoDevolucion"));
				LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "onCreate", "Se obtiene el tipo de devolución: " + tipoDevolucion, this);
				datasource = new Datasource(this, pedidoMovilDto.getIdMovilPedido(), pedidoMovilDto.getIdServerPedido(), tipoDevolucion);
				LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "onCreate", "Se inicializa el datasource de la devolucion", this);
				setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_venta_devoluciones, new ArrayList<DevolucionProductoMovil>()));
				new LoadNextPage().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Positive button means exchange (2) and negative means return (1). Each sets the title and
	 * swaps which action label is visible; preguntarApto is opened first, but the user answers it
	 * only after these fields are already set.
	 */
	private void preguntarTipoProceso() {
		AlertDialog.Builder alertDialogTipo = new AlertDialog.Builder(DevolucionesLibreActivity.this);

		alertDialogTipo.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialogTipo.setTitle("Tipo");
		alertDialogTipo.setMessage("¿Qué proceso desea realizar?");

		alertDialogTipo.setPositiveButton("Cambio", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				preguntarApto();
				tipoDevolucion = 2;
				setTitle("Cambios");
				lblAgregar.setVisibility(View.INVISIBLE);
				lblCambiar.setVisibility(View.VISIBLE);
			}
		});

		alertDialogTipo.setNegativeButton("Devolución", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				preguntarApto();
				tipoDevolucion = 1;
				setTitle("Devolución");
				lblAgregar.setVisibility(View.VISIBLE);
				lblCambiar.setVisibility(View.INVISIBLE);
			}
		});
		alertDialogTipo.show();
	}

	/**
	 * Non-cancelable single-choice dialog with nothing preselected (-1); index 0 ("Apto") sets
	 * esApto true and index 1 sets it false.
	 */
	private void preguntarApto() {
		final CharSequence[] items_url_devolucion = new CharSequence[] {
				"Apto","No apto"
		};
		AlertDialog.Builder alert_builder = new AlertDialog.Builder(DevolucionesLibreActivity.this,R.style.AppCompatAlertDialogStyle);
		alert_builder.setCancelable(false);
		alert_builder.setTitle("Selecciona una opción de estas categorias:");
		alert_builder.setSingleChoiceItems(
				items_url_devolucion, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int opcionCampo) {
						dialog.dismiss();
						esApto = opcionCampo == 0;
						Toast.makeText(DevolucionesLibreActivity.this, items_url_devolucion[opcionCampo], Toast.LENGTH_SHORT).show();
					}
				});
		alert_builder.create().show();
	}

	/**
	 * Applies, in this order, the three kinds of results that other screens leave behind, each
	 * consuming its marker so a later resume does not apply it again, then reloads the list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		int tipoCambio = preference.getTipoCambio();
		int posicionItem = preference.getPosicionItem();
		int idConcepto = preference.getIdConcepto();
		try {
			Log.e("onResume:::::", idConcepto + ", tipoCambio: " + tipoCambio + ", posicionItem: " + posicionItem);
			// idConcepto != 0 with tipoCambio 0 means the picker was opened by
			// btnAgregarProd_click, so the product becomes a new row: addNew for returns,
			// addNewCambio (with esApto) for exchanges.
			if (idConcepto != 0 && tipoCambio == 0) {
				if (tipoDevolucion == 1) {
					datasource.addNew(idConcepto,DevolucionesLibreActivity.this, IdMovilCliente);
				} else {
					datasource.addNewCambio(idConcepto,DevolucionesLibreActivity.this, IdMovilCliente, esApto);
				}
				// Resetting the marker stops the same product from being added again on the next
				// resume.
				preference.setIdConcepto(0);
			}
		} catch (Exception ignored) {
		}
		try {
			// A non-negative position in the session marks a pending exchange; its concept,
			// quantity, price and unit are copied into item and registered at that position, then
			// the marker is set back to -1.
			if (appSesion.getIdPositionDevolucion() >= 0){
				item.setIdConceptoEntregado(appSesion.getIdConceptoDevolucion());
				item.setCantidadDevuelta(appSesion.getCantidadDevolucion());
				item.setPrecioDevolucion(appSesion.getPrecioDevolucion());
				item.setUnidadCambio(appSesion.getUnidadDev());
				registrar(appSesion.getIdPositionDevolucion(), item);
				appSesion.setIdPositionDevolucion((short) -1);
			}
		} catch (Exception e) {
			LOG.e(DevolucionesLibreActivity.class.getSimpleName(), "onResume", "Error: " + e.toString(), DevolucionesLibreActivity.this);
		}

		// posicionItem > -1 with tipoCambio > 0 comes from the "Seleccionar cambio" quick action:
		// the picked concept becomes the delivered product of that row.
		if (posicionItem > -1) {
			if (tipoCambio > 0) {
				try {
					if (idConcepto != 0) {
						ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(this, idConcepto);
						List<DevolucionProductoMovil> data = datasource.getData();
						// Works on the Datasource's full list, so posicionItem must be a valid
						// index into it; an out-of-range index throws and the markers are not
						// reset.
						DevolucionProductoMovil direction = data.get(posicionItem);
						Log.e("onResumeEncontrado:::::", direction.getNombre() + ", posicionItem: " + posicionItem);
						direction.setIdConceptoEntregado(idConcepto);
						// A new exchange product always starts at quantity 1 at the concept's
						// current price; "Modificar cantidad de cambio" adjusts it later.
						direction.setCantidadDevuelta(1);
						direction.setPrecioDevolucion(conceptoMovilBO.getConceptoMovil().getPrecio());
						data.set(posicionItem, direction);
						updateDisplayingTextView();
						preference.setIdConcepto(0);
					}
					// Cleared even when no concept was picked, so backing out of the picker leaves
					// no pending exchange.
					preference.setPosicionItem(-1);
					preference.setTipoCambio(0);
				} catch (Exception ignored) {
				}
			}
		}
		// Reload happens on every resume, including the first one right after onCreate.
		new LoadNextPage().execute();
	}

	/**
	 * Binds the progress bar and action labels and loads administration settings into dto; it must
	 * run before any code that reads dto.
	 */
	public void initControls() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		lblAgregarProducto = (TextView) findViewById(R.id.lblAgregarProducto);
		lblAgregar = (TextView) findViewById(R.id.lblAgregar);
		lblCambiar = (TextView) findViewById(R.id.lblCambiar);
		dto = new AdministracionMovilBO(this).getDatosAdministracion();
	}

	/**
	 * Opens the product picker variant chosen by evc_version (1 picks ProductosListActivity,
	 * anything else the Pro list). Resetting tipoCambio to 0 and posicionItem to -1 makes onResume
	 * treat the returned concept as a new row.
	 */
	public void btnAgregarProd_click(View view){
		final Configuration configuracion = new Configuration(this);
		Intent intent;
		if(configuracion.getEvc_version() == 1){
			intent = new Intent(this, ProductosListActivity.class);
		}else {
			intent = new Intent(this, ProductosListProActivity.class);
		}
		intent.putExtra(ClientesListActivity.PROCESO_DEVOLUCION, "1");
		preference.setTipoCambio(0);
		preference.setPosicionItem(-1);
		startActivity(intent);
	}

	/**
	 * Submit handler. It first charges a data credit, then splits by devLibre: the free flow
	 * confirms, matches rows to orders and calls sendWS, while the other flow sends the whole
	 * Datasource in one WsSetDevolucion.
	 */
	public void btnDevolver_click (View v) {
		DatosCobroMovilBO datosCobroMovilBO = new DatosCobroMovilBO(this);
		DatosCorboMovil datosCobroMovil = datosCobroMovilBO.getDatosCobro();
		// With tipoCobro 1, one credit is deducted and a usage log entry is inserted on each tap,
		// before any confirmation; a later cancel does not return it.
		if (datosCobroMovil.getTipoCobro() == 1) {
			datosCobroMovil.setCreditos(datosCobroMovil.getCreditos() - 1);
			datosCobroMovilBO.updateOrCreate(datosCobroMovil);
			//Registro de consumo de datos
			final BitacoraCreditoOperacionMovil bitacoraCreditoDto = new BitacoraCreditoOperacionMovil();
			bitacoraCreditoDto.setCantidad(1);
			bitacoraCreditoDto.setComentarios("Consumo datos por registrar devolucion/cambio ");
			bitacoraCreditoDto.setFechaHora(new Date());
			bitacoraCreditoDto.setFolioMovil("S/F");
			// Logs the order's client when there is an order, otherwise the client id received in
			// the intent.
			bitacoraCreditoDto.setIdCliente(pedidoMovilDto != null ? pedidoMovilDto.getIdCliente() : IdMovilCliente);
			bitacoraCreditoDto.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
			bitacoraCreditoDto.setIdEstatus(1);
			bitacoraCreditoDto.setIdProspecto(0);
			bitacoraCreditoDto.setIdUsuario(appSesion.getIdEmpleado());
			bitacoraCreditoDto.setMontoOperacion(0);
			bitacoraCreditoDto.setNombreCliente("");
			bitacoraCreditoDto.setTipo(2);
			new BitacoraCreditoOperacionMovilDaoImpl(this).insert(bitacoraCreditoDto);
		}
		if (dto.getDevLibre() == 1) {
			// Return in the free flow: the first 50 rows are confirmed together; an empty list
			// only shows the "add at least one product" warning.
			if (tipoDevolucion == 1) {
				final List<DevolucionProductoMovil> list = datasource.getData(offset, 50);
				if (list.size() > 0) {
					final int[] i = {0};
					ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(DevolucionesLibreActivity.this);
					String mensaje = "¿Está seguro que desea aplicar la devolución de: ";
					for (DevolucionProductoMovil item : list) {
						String nombreProducto = conceptoMovilBO.findByMovilConcepto(item.getIdMovilConcepto()).getNombre();

						// Each line's amount is cantidad × precio, e.g. 3 pieces at 12.5 gives
						// 37.5.
						mensaje += "\n * " + item.getCantidad() + " productos de " + nombreProducto + " por un monto de $" + (item.getCantidad() * item.getPrecio()) + ".";
						// la cantidad completa se marca como apto o no apto
						if (esApto) {
							item.setApto(item.getCantidad());
							item.setCantidadDevuelta(item.getCantidad());
							item.setNoApto(0);
						} else {
							item.setNoApto(item.getCantidad());
							item.setCantidadDevuelta(item.getCantidad());
							item.setApto(0);
						}
						list.set(i[0], item);
						i[0]++;
					}
					mensaje = mensaje + "\n al cliente " + nombreCliente + "?";
					final PrettyDialog pDialog = new PrettyDialog(DevolucionesLibreActivity.this);
					pDialog.setTitle("Confirmación");
					pDialog.setMessage(mensaje);
					pDialog.setIcon(R.drawable.pdlg_icon_question, R.color.pdlg_color_blue, new PrettyDialogCallback() {
						@Override
						public void onClick() {

						}
					});
					pDialog.addButton("Sí", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
						@Override
						public void onClick() {
							pDialog.dismiss();
							PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(DevolucionesLibreActivity.this);
							listFinal.clear();
							String namePro = "";
							String faltantes = "";
							// Cutoff is today minus two calendar months, formatted yyyy-MM-dd so
							// SQLite's date() can compare it with FECHA_PEDIDO.
							Calendar c1 = Calendar.getInstance();
							c1.add(Calendar.MONTH, -2);
							Date time = c1.getTime();
							SimpleDateFormat dateFormat =
									new SimpleDateFormat("yyyy-MM-dd");
							String fechaTemp = dateFormat.format(time);
							for (DevolucionProductoMovil itemProduct : list) {
								Log.e("TiPODevolucion::::", itemProduct.getIdTipoDevolucion() + "");
								// Finds this client's orders with status 2 placed after the cutoff
								// that contain the row's product by server concept id and have no
								// return recorded yet for its mobile concept id, oldest first.
								String condicion = " id_estatus_pedido = 2 AND id_cliente=" + IdMovilCliente + " AND date(FECHA_PEDIDO) >  date('" + fechaTemp + "')  AND id_movil_pedido NOT IN (select id_movil_pedido from devolucion_movil where id_movil_concepto = " + itemProduct.getIdMovilConcepto() + ")  AND id_movil_pedido in (select id_movil_pedido from pedido_producto_movil where id_server_concepto = " + itemProduct.getIdServerConcepto() + ") ORDER BY date(FECHA_PEDIDO) ASC";
								namePro = conceptoMovilBO.findByMovilConcepto(itemProduct.getIdMovilConcepto()).getNombre();
								try {
									List<PedidoMovil> listaPedidoMovil = new ArrayList<>();
									listaPedidoMovil = pedidoMovilDaoImpl.findByDynamicWhere(condicion, false);
									// The oldest match becomes the row's order. The loop then
									// overwrites AplicaDesc with every match whose saldoPagado is
									// below total, so the newest unpaid order is the one that ends
									// up receiving the discount.
									if (listaPedidoMovil.size() > 0) {
										namePro = "";
										Log.e("IdMovilFor::::", listaPedidoMovil.get(0).getIdMovilPedido() + "");
										itemProduct.setIdMovilPedido(listaPedidoMovil.get(0).getIdMovilPedido());
										itemProduct.setIdServerPedido(listaPedidoMovil.get(0).getIdServerPedido());
										for (PedidoMovil itemPedido : listaPedidoMovil) {
											if (itemPedido.getSaldoPagado()<itemPedido.getTotal()) {
												Log.e("IdMovilForCondicio::::",itemPedido.getIdMovilPedido()+"");
												itemProduct.setIdMovilPedidoAplicaDesc(itemPedido.getIdMovilPedido());
												itemProduct.setIdServerPedidoAplicaDesc(itemPedido.getIdServerPedido());
											}
										}
										// Clearing namePro marks the row as matched. A row with no
										// match, or whose query threw, keeps its name and is
										// listed under faltantes.
										listFinal.add(itemProduct);
										namePro = "";
									}
								} catch (Exception e) {
									Log.e("PedidoMovilBO", e.toString());
								}
								if (!namePro.equals("")) {
									faltantes += "\n * " + namePro;
								}
							}
							// With any unmatched rows, Continuar sends only the matched ones in
							// listFinal and Cancelar stops everything; with none, sending starts
							// at once.
							if (!faltantes.equals("")) {
								String mensajeFaltante = "Los siguientes producto no se pueden devolver ya que el cliente no cuenta con ello: " + faltantes;
								new AlertDialog.Builder(DevolucionesLibreActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Advertencia").setMessage(mensajeFaltante).setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										sendWS();
									}
								}).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
							} else {
								sendWS();
							}
						}
					});
					pDialog.addButton("No", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
						@Override
						public void onClick() {
							pDialog.dismiss();
						}
					});
					pDialog.show();
				} else {
					final PrettyDialog pDialog = new PrettyDialog(DevolucionesLibreActivity.this);
					pDialog.setTitle("Advertencia");
					pDialog.setMessage("Para continuar, agregue por lo menos un producto");
					pDialog.setIcon(R.drawable.pdlg_icon_question, R.color.pdlg_color_blue, new PrettyDialogCallback() {
						@Override
						public void onClick() {

						}
					});
					pDialog.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
						@Override
						public void onClick() {
							pDialog.dismiss();
						}
					});
					pDialog.show();
				}
			} else {
				// Exchange in the free flow: sendWS uses listFinal as btnCambiar_click last filled
				// it, which is empty if that button has not been confirmed.
				sendWS();
			}
		} else {
			// Non-free flow: parent id 2, the intent's order, the type and all Datasource rows go
			// in one request, without idUnico.
			WsSetDevolucion wsSetDevolucion = new WsSetDevolucion();
			wsSetDevolucion.setParent_activity_id(2);
			wsSetDevolucion.setApplicationContext(this);
			wsSetDevolucion.setData(datasource.getData());
			wsSetDevolucion.setPedidoMovil(pedidoMovilDto);
			wsSetDevolucion.setTipoDev(tipoDevolucion);
			LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "btnDevolver_click", "Se envia la devolución al servicio", this);
			wsSetDevolucion.execute();
		}
	}

	/**
	 * Validates exchanges, sends every matched row as its own WsSetDevolucion request, then shows
	 * the resulting balance and lets the user settle it.
	 */
	protected void sendWS() {
		double total = 0;
		double totalCambios = 0;
		double totalFinal = 0;
		// An exchange must deliver at least the returned value: returning 2 at 10 (20) for 1 at 15
		// (15) gives 5 > 0 and is refused, while 2 at 15 (30) gives -10 and continues.
		if (tipoDevolucion == 2) {
			for (DevolucionProductoMovil item : listFinal) {
				total += (item.getCantidad() * item.getPrecio());
				if (tipoDevolucion == 2) {
					totalCambios += (item.getCantidadDevuelta() * item.getPrecioDevolucion());
				}
			}
			totalFinal = total - totalCambios;
			if (totalFinal > 0) {
				PrettyDialog pDialog = new PrettyDialog(this);
				pDialog.setTitle("Atención");
				pDialog.setMessage("El concepto de cambio debe ser mayor o igual al cambio origen, " +
						"favor de aumentar las piezas o en su defecto seleccionar un producto con precio mayor.");
				pDialog.setIcon(R.drawable.pdlg_icon_question, R.color.pdlg_color_blue, new PrettyDialogCallback() {
					@Override
					public void onClick() {

					}
				});
				pDialog.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
					@Override
					public void onClick() {
						pDialog.dismiss();
					}
				});
				pDialog.show();
				return;
			}
		}
		// Totals are recomputed during the send loop so they cover the same rows that are actually
		// sent; for returns totalCambios stays 0.
		total = 0;
		totalCambios = 0;
		totalFinal = 0;
		for (DevolucionProductoMovil item : listFinal) {
			total += (item.getCantidad() * item.getPrecio());
			if (tipoDevolucion == 2) {
				totalCambios += (item.getCantidadDevuelta() * item.getPrecioDevolucion());
			}
			item.setIdTipoDevolucion(tipoDevolucion);
			// A one-row list per request, each sharing idUnico, so every row gets its own service
			// execution.
			List<DevolucionProductoMovil> mylist = new ArrayList<>();
			mylist.add(item);
			WsSetDevolucion wsSetDevolucion = new WsSetDevolucion();
			wsSetDevolucion.setParent_activity_id(2);
			wsSetDevolucion.setApplicationContext(this);
			wsSetDevolucion.setData(mylist);
			wsSetDevolucion.setPedidoMovil(pedidoMovilDto);
			wsSetDevolucion.setTipoDev(tipoDevolucion);
			wsSetDevolucion.setIdUnico(idUnico);
			LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "btnDevolver_click", "Se envia la devolución al servicio", this);
			wsSetDevolucion.execute();

		}
		final boolean processFinalNormal;
		totalFinal = total - totalCambios;
		Toast.makeText(this, "totalFinal: " + totalFinal + ", total: " + total + ", totalCambios: " + totalCambios, Toast.LENGTH_LONG).show();
		String tipo = "Devolución";
		String condicion = "Desea aplicarlo a su adeudo actual";
		String caso = "a favor";
		if (tipoDevolucion == 2) {
			tipo = "Cambio";
		}
		// A negative result means the client owes the difference ("en contra") and is offered as a
		// payment; the shown amount is made positive, e.g. -10 shows as 10.
		if (totalFinal  < 0){
			processFinalNormal = false;
			condicion = "Desea aplicar este saldo como abono";
			caso = "en contra";
			totalFinal = totalFinal * -1;
		}else{
			processFinalNormal = true;
		}
		final PrettyDialog pDialog = new PrettyDialog(this);
		pDialog.setTitle("Información");
		// Positive magnitude captured for the callbacks; the against-client branch passes it
		// negated to the bonification and as-is to the payment.
		final double finalTotal = totalFinal;
		pDialog.setMessage(tipo+" aplicada exitosamente, el cliente tiene un saldo " +caso+" de $"+ totalFinal+", ¿"+condicion+"?");
		pDialog.setIcon(R.drawable.pdlg_icon_question, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {

			}

		});
		// Normal case: for each row, if its AplicaDesc order exists and still owes, cantidad ×
		// precio is applied to that order and the print menu opens; otherwise the row's matched
		// order becomes pedidoMovilDto and the refund/bonify choice is offered.
		pDialog.addButton("Sí", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
				PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(DevolucionesLibreActivity.this);
				Log.e("cambio:::","antes del for size: "+listFinal.size());
				for (DevolucionProductoMovil item : listFinal){
					Log.e("cambio:::","id en el For: "+item.getIdMovilPedidoAplicaDesc());
					if(processFinalNormal){
						PedidoMovil pedidoActualAplicar = pedidoMovilDaoImpl.findByPrimaryKey(item.getIdMovilPedidoAplicaDesc());
						Log.e("CallprocessFinalNormal:","Llamando a proceso normal");
						PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(DevolucionesLibreActivity.this);
						if(pedidoActualAplicar != null && pedidoActualAplicar.getSaldoPagado()<pedidoActualAplicar.getTotal()){
							Log.e("CallprocessFinalNormal:","Encontró condición: "+pedidoActualAplicar.getIdMovilPedido());
							pedidoMovilBO.aplicarDevolucionPedido(pedidoActualAplicar, (item.getCantidad() * item.getPrecio()) );
							mostrarMenuImpresion();
						}else{
							pedidoMovilDto = pedidoMovilDaoImpl.findByPrimaryKey(item.getIdMovilPedido());
							devolverBonificar();
						}
					}else{
						// Against-client case: only the first row's order is used. It gets a
						// bonification of -finalTotal, its return records are flagged as bonified,
						// a payment of finalTotal is created, the print menu opens, and the loop
						// stops.
						Log.e("cambio:::","no es processFinalNormal esta en ELSE ");
						PedidoMovil pedidoActualAplicar = pedidoMovilDaoImpl.findByPrimaryKey(item.getIdMovilPedido());
						final PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(DevolucionesLibreActivity.this);
						pedidoMovilBO.aplicarBonificacionDevolucion(pedidoActualAplicar, -finalTotal);
						final DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(DevolucionesLibreActivity.this);
						final List<DevolucionMovil> lista = devolucionMovilDaoImpl.findByPrimaryKey(pedidoActualAplicar.getIdMovilPedido());
						for(DevolucionMovil dev : lista) {
							dev.setAplicoBonificacion(1);
							new DevolucionMovilBO(DevolucionesLibreActivity.this).updateOrcreate(dev);
							Log.e("UpdateDev::::", "item: " + dev.getAplicoBonificacion());
						}

						createCobroCambio(finalTotal, pedidoActualAplicar);
						mostrarMenuImpresion();
						break;
					}

				}

			}
		});
		// Declining closes the screen without touching order balances; the per-row requests have
		// already been started.
		pDialog.addButton("No", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
				finish();
			}
		});
		pDialog.show();
	}
	// se creará un cobro por cambio en caso de ser el caso
	public void createCobroCambio(double monto, PedidoMovil pedido){
		CobranzaAbonoMovil cobroDevuelto = new CobranzaAbonoMovil();
		cobroDevuelto.setIdCliente(pedido.getIdCliente());
		cobroDevuelto.setNuevo((short) 1);
		cobroDevuelto.setIdMovilPedido(pedido.getIdMovilPedido());
		cobroDevuelto.setFechaAbono(new Date());
		cobroDevuelto.setMontoAbono(monto);
		cobroDevuelto.setIdEstatus(1);
		cobroDevuelto.setIdCobranzaMetodoPago(2);
		cobroDevuelto.setIdentificadorOperacion("");
		cobroDevuelto.setComentarios("Abono por cambio de producto");
		// An empty session coordinate is stored as 0.0; any other value is parsed as a double.
		cobroDevuelto.setLatitud(appSesion.getDispositivo_latitud().equals("") ? 0.0 : Double.valueOf(appSesion.getDispositivo_latitud()));
		cobroDevuelto.setLongitud(appSesion.getDispositivo_longitud().equals("") ? 0.0 : Double.valueOf(appSesion.getDispositivo_longitud()));
		cobroDevuelto.setFolioCobranzaMovil(new CobranzaAbonoMovilBO(DevolucionesLibreActivity.this).generaFolio(appSesion.getDatosEmpresa().getIdEmpresa(), appSesion.getIdEmpleado()));
		cobroDevuelto.setReferencia("");
		//sube el id del empleado o ruta del cobro
		if(permisoAplicacionMovil.getIdEmpleado() > 0){
			cobroDevuelto.setIdEmpleadoCobro(permisoAplicacionMovil.getIdEmpleado());
		}else{
			cobroDevuelto.setIdEmpleadoCobro(appSesion.getIdEmpleado());
		}
		new CobranzaAbonoMovilBO(DevolucionesLibreActivity.this).updateOrCreate(cobroDevuelto);
		pedido.setModificado((short)1);
		pedido.setSaldoPagado(pedido.getSaldoPagado() + monto);
		new PedidoMovilBO(DevolucionesLibreActivity.this).updateOrCreate(pedido);
	}


	/**
	 * Leaves without sending; rows already registered through registrar stay in the Datasource.
	 */
	public void btnCancelar_click(View v) {
		LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "btnCancelar_click", "Se presiono el boton cancelar, saldrá de devoluciones", this);
		finish();
	}

	/**
	 * Asks for the returned quantity, prefilled with the row's cantidad. A valid value no larger
	 * than cantidad is written as cantidadDevuelta and put wholly into apto or noApto before
	 * registrar, e.g. cantidad 5 and input 2 with esApto gives apto 2 and noApto 0.
	 */
	private void modificarProductoListado(final int position, final DevolucionProductoMovil item, final boolean esApto) {
		LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "modificarProductoListado", "Entra a modificar del producto listado: " + item.getDescripcion(), this);
		AlertDialog.Builder alert = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);

		alert.setTitle("Devoluciones de ticket");
		alert.setMessage("Indique la cantidad de devolución del artículo: " + item.getDescripcion());

		// Rows sold by "KG" get a weight prompt instead of a piece prompt; the validation is the
		// same.
		if (item.getUnidad().equals("KG")) {
			alert.setMessage("Indique los KG de devolución del artículo: " + item.getDescripcion());
		}

		// Se modifica el editText para poder ingresar el dato. //
		final EditText input = new EditText(this);
		// Solo podran insertarse numeros y no caracteres //
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setText(String.valueOf(item.getCantidad()));
		alert.setView(input);

		alert.setPositiveButton("Registrar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String cantidadStr = input.getText().toString();

				LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad a devolver ingresada es: " + cantidadStr, DevolucionesLibreActivity.this);
				if (new GenericValidator().isDecimal(cantidadStr, 1, 8)) {
					double cantidad = Converter.roundDouble(Double.parseDouble(cantidadStr));
					Log.v("ValorYCantidad", String.valueOf(cantidad) + "/" + String.valueOf(item.getCantidad()));
					if (cantidad <= item.getCantidad()) {
						LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada es valida, la devolución listada se modificará", DevolucionesLibreActivity.this);
						// Previous values are saved just before the change so the back-key
						// handlers in devolucion() can restore them.
						apto = item.getApto();
						noApto = item.getNoApto();
						cantidadDevuelta = item.getCantidadDevuelta();
						idClasificacion = (short) item.getIdClasificacion();
						item.setCantidadDevuelta(cantidad);
						if (esApto) {
							item.setApto(cantidad);
							item.setNoApto(0);
						} else {
							item.setApto(0);
							item.setNoApto(cantidad);
						}
						registrar(position, item);
					} else {
						LOG.e(DevolucionesLibreActivity.class.getSimpleName(), "DevolucionesLibreActivity", "La devolución excede a la cantidad del articulo en ticket", DevolucionesLibreActivity.this);
						Toast.makeText(DevolucionesLibreActivity.this, "La devolución excede a la cantidad del artículo en ticket!", Toast.LENGTH_LONG).show();
						dialog.dismiss();
					}
				} else {
					LOG.e(DevolucionesLibreActivity.class.getSimpleName(), "DevolucionesLibreActivity", "La cantidad de la devolución especificada no es válida", DevolucionesLibreActivity.this);
					Toast.makeText(DevolucionesLibreActivity.this, "La cantidad de la devolución especificada no es válida!", Toast.LENGTH_LONG).show();
				}
			}
		});

		alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				LOG.e(DevolucionesLibreActivity.class.getSimpleName(), "DevolucionesLibreActivity", "Se seleccionó cancelar, el proceso no continuará", DevolucionesLibreActivity.this);
				dialog.dismiss();
			}
		});

		alert.show();
	}

	/**
	 * Row tap handler. It marks the row status 1 and remembers it in item, then branches: returns
	 * choose apto and a reason, and anything else chooses same or other product for an exchange.
	 */
	public void devolucion (final int position, final DevolucionProductoMovil item) {
		item.setIdEstatus(1);
		this.item = item;
		if (item.getIdTipoDevolucion() == 1) {
			final CharSequence[] items = new CharSequence[] {
					"Apto","No apto"
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
			builder.setTitle("Selecciona una opción de estas categorias:");
			builder.setSingleChoiceItems(
					items, -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int opcionCampo) {
							dialog.dismiss();
							final boolean esApto = opcionCampo == 0;

							final CharSequence[] itemsApto = new CharSequence[] {
									"No solicitado por el cliente","No vendido", "Otro"
							};
							final CharSequence[] itemsNoApto = new CharSequence[] {
									"Artículo caducó", "Artículo en mal estado", "Otro"
							};

							CharSequence[] items = esApto ? itemsApto : itemsNoApto;
							AlertDialog.Builder alert_builder = new AlertDialog.Builder(DevolucionesLibreActivity.this);
							alert_builder.setTitle("Selecciona la descripción de la devolución:");
							alert_builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int opc) {
									dialog.dismiss();

									// "Otro" pide primero la descripción y modifica desde ahí
									boolean modificar = true;
									try {
										switch (opc) {
											case 0:
												if (esApto) {
													item.setDescripcion("No solicito");
													item.setIdClasificacion(1);
												} else {
													item.setDescripcion("Caducó");
													item.setIdClasificacion(4);
												}
												break;
											case 1:
												if (esApto) {
													item.setDescripcion("No vendido");
													item.setIdClasificacion(2);
													break;
												} else {
													item.setDescripcion("Mal estado");
													item.setIdClasificacion(5);
												}
												break;
											case 2:
												modificar = false;
												item.setIdClasificacion(3);
												otraDescripcion(position, item, esApto);
												break;
											default:
												break;
										}
									} catch (Exception ignored) {
									}

									if (modificar) {
										modificarProductoListado(position, item, esApto);
									}
								}
							});
							// Back restores the row from the snapshot fields; returning false lets
							// the dialog still handle the key normally.
							alert_builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										item.setApto(apto);
										item.setNoApto(noApto);
										item.setIdClasificacion(idClasificacion);
										item.setCantidadDevuelta(cantidadDevuelta);
									}
									return false;
								}
							});
							alert_builder.create().show();
						}
					});
			builder.create().show();
		} else {
			final CharSequence[] items = new CharSequence[] {
					"Mismo Artículo","Otro artículo"
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
			builder.setTitle("Selecciona una opción de estas categorias:");
			builder.setSingleChoiceItems(
					items, -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int opcionArticulo) {
							dialog.dismiss();
							AlertDialog.Builder alert = new AlertDialog.Builder(DevolucionesLibreActivity.this);

							alert.setTitle("Devoluciones de ticket");
							alert.setMessage("Indique la cantidad de devolución del artículo: " + item.getDescripcion());

							if (item.getUnidad().equals("KG")) {
								alert.setMessage("Indique los KG de devolución del artículo: " + item.getDescripcion());
							}

							// Se modifica el editText para poder ingresar el dato. //
							final EditText input = new EditText(DevolucionesLibreActivity.this);
							// Solo podran insertarse numeros y no caracteres //
							input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							input.setText(String.valueOf(item.getCantidad()));
							alert.setView(input);

							alert.setPositiveButton("Registrar", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									String cantidadStr = input.getText().toString();
									// Invalid text ends the handler here, leaving the row
									// unchanged.
									if (!new GenericValidator().isDecimal(cantidadStr, 1, 8)) {
										Toast.makeText(DevolucionesLibreActivity.this, "La cantidad de la devolución especificada no es válida!", Toast.LENGTH_LONG).show();
										return;
									}
									item.setDescripcion("Cambio");
									double cantidad = Converter.roundDouble(Double.parseDouble(cantidadStr));
									Log.d("::::::::::::::", "idConcepto M: " + item.getIdMovilConcepto() + "S: " + item.getIdServerConcepto());
									ConceptoMovil conceptoMovil = null;
									try {
										conceptoMovil = new ConceptoMovilDaoImpl(DevolucionesLibreActivity.this)
												.findByPrimaryKeyServer("id_server_concepto=", item.getIdServerConcepto());
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Stock defaults to 0 when the concept is not found locally,
									// so any positive quantity is refused as over stock. With
									// stock 10 and ticket quantity 3, input 5 fails the ticket
									// check; with stock 4, it fails the stock check first.
									double stock = 0;
									if (conceptoMovil != null) {
										Log.d(":::::::::::::::::::::", "Entra");
										stock = conceptoMovil.getStock();
										Log.d(":::::::::::::::::::::", "Stock " + stock);
									}
									Log.v("ValorEInvActivo", String.valueOf(cantidad) + "/" + String.valueOf(item.getCantidad()));
									if (cantidad <= stock) {
										Log.v("ValorYCantidad", String.valueOf(cantidad) + "/" + String.valueOf(item.getCantidad()));
										if (cantidad <= item.getCantidad()) {
											final CharSequence[] items = new CharSequence[]{
													"Apto", "No apto"
											};
											AlertDialog.Builder builder = new AlertDialog.Builder(DevolucionesLibreActivity.this);
											builder.setTitle("Selecciona una opción de estas categorias:");
											builder.setSingleChoiceItems(
													items, -1,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(final DialogInterface dialog, final int opcionCampo) {
															dialog.dismiss();
															// Snapshot first, then the whole quantity goes to
															// apto or noApto, cantidadDevuelta is set, and the
															// delivered concept resets to -1 until chosen.
															final boolean esApto = opcionCampo == 0;
															if (esApto) {
																apto = item.getApto();
																noApto = item.getNoApto();
																idClasificacion = (short) item.getIdClasificacion();
																cantidadDevuelta = item.getCantidadDevuelta();
																item.setApto(cantidad);
																item.setNoApto(0);
																item.setIdConceptoEntregado(-1);
																item.setCantidadDevuelta(cantidad);
															} else {
																apto = item.getApto();
																noApto = item.getNoApto();
																idClasificacion = (short) item.getIdClasificacion();
																cantidadDevuelta = item.getCantidadDevuelta();
																item.setApto(0);
																item.setNoApto(cantidad);
																item.setIdConceptoEntregado(-1);
																item.setCantidadDevuelta(cantidad);
															}
															// Classification 6 marks every exchange row,
															// whatever apto choice was made.
															item.setIdClasificacion(6);
															// Same product: the delivered concept is the local
															// concept found by the row's server id, with the
															// row's own mobile concept id used if that lookup
															// fails, and the row is registered immediately.
															if (opcionArticulo == 0) {
																try {
																	Log.d("idmovil", "idmovilconcepto: " + item.getIdMovilConcepto());
																	ConceptoMovil conceptoDevuelto = new ConceptoMovilDaoImpl(DevolucionesLibreActivity.this)
																			.findByPrimaryKeyServer(" id_server_concepto=", item.getIdServerConcepto());
																	item.setIdConceptoEntregado(conceptoDevuelto.getIdMovilConcepto());
																	item.setUnidadCambio(item.getUnidad());
																	registrar(position, item);
																} catch (Exception e) {
																	LOG.e(getClass().getSimpleName(), "devolucion", "Error al buscar el id, se revisará si el id es el id_movil", DevolucionesLibreActivity.this);
																	try {
																		item.setIdConceptoEntregado(item.getIdMovilConcepto());
																		item.setUnidadCambio(item.getUnidad());
																		registrar(position, item);
																	} catch (Exception e2) {
																		LOG.e(getClass().getSimpleName(), "devolucion", "Error: " + e2.getMessage(), DevolucionesLibreActivity.this);
																	}
																}
															} else {
																// Other product: the picker opens with the row
																// position, the row itself and the order's client;
																// the result comes back through the session values
																// read in onResume.
																ClienteMovilBO clienteMovilBO = new ClienteMovilBO(DevolucionesLibreActivity.this, pedidoMovilDto.getIdCliente());
																Intent intent = new Intent(DevolucionesLibreActivity.this, ProductosListActivity.class);
																intent.putExtra("parent_activity_id", 1);
																intent.putExtra("position", position);
																intent.putExtra("devolucion", 1);
																try {
																	intent.putExtra("id_cliente", clienteMovilBO.getClienteMovil().getIdCliente());
																} catch (Exception e) {
																	e.printStackTrace();
																}
																intent.putExtra("com.alrerix.fensmovil.dto.DevolucionProductoMovil", item);
																startActivity(intent);
															}
														}
													});
											builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
												@Override
												public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
													if (keyCode == KeyEvent.KEYCODE_BACK) {
														item.setApto(apto);
														item.setNoApto(noApto);
														item.setIdClasificacion(idClasificacion);
														item.setCantidadDevuelta(cantidadDevuelta);
													}
													return false;
												}
											});
											builder.create().show();
										} else {
											Toast.makeText(DevolucionesLibreActivity.this, "La devolución excede a la cantidad del artículo en ticket!", Toast.LENGTH_LONG).show();
											dialog.dismiss();
										}
									} else {
										Toast.makeText(DevolucionesLibreActivity.this, "La devolución excede a la cantidad del stock actual del producto!", Toast.LENGTH_LONG).show();
										dialog.dismiss();
									}
								}
							});
							alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										item.setApto(apto);
										item.setNoApto(noApto);
										item.setIdClasificacion(idClasificacion);
										item.setCantidadDevuelta(cantidadDevuelta);
									}
									return false;
								}
							});
							alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});

							alert.show();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Stamps the current date, stores the row at position through the Datasource (its returned
	 * message is toasted), adds apto units back to lots, and reloads the list.
	 */
	public void registrar(final int position, final DevolucionProductoMovil item) {
		item.setFecha(new Date());
		String msg = datasource.replace(position, item);
		actualizarExistenciaLote(item);

		Toast.makeText(DevolucionesLibreActivity.this, msg, Toast.LENGTH_SHORT).show();
		new LoadNextPage().execute();
	}
	// creación de AlertDialog para otra descripción.
	public void otraDescripcion(final int position, final DevolucionProductoMovil item, final boolean esApto) {
		LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "otraDescripcion", "Entra a cambio por otra descripción", this);
		AlertDialog.Builder alert = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);

		alert.setTitle("Devoluciones de ticket");
		alert.setMessage("Indique la descripción de la devolución del artículo: " + item.getDescripcion());

		final EditText input = new EditText(DevolucionesLibreActivity.this);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		alert.setView(input);

		alert.setPositiveButton("Registrar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String aux = input.getText().toString();
				if (!aux.trim().equals("")) {
					item.setDescripcion("Otro: " + aux.toString());
				}
				LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "otraDescripcion", "Modifica el producto listado", DevolucionesLibreActivity.this);
				modificarProductoListado(position, item, esApto);
			}
		});

		alert.show();
	}

	//btn cambiar
	public void btnCambiar_click(View v){
		final List<DevolucionProductoMovil> list = datasource.getData(offset, 50);
		if (list.size() > 0) {
			ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(DevolucionesLibreActivity.this);
			double montoTotal = 0;
			double cantidadPiezas = 0;
			for (DevolucionProductoMovil item : list) {
				cantidadPiezas += item.getCantidad();
				montoTotal += item.getCantidad() * item.getPrecio();
			}
			String mensaje = "¿Está seguro de querer realizar el cambio de  " +cantidadPiezas + " piezas por un monto de " +
									montoTotal+" al cliente " +nombreCliente;
			new AlertDialog.Builder(DevolucionesLibreActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Confirmación")
					.setMessage(mensaje)
					.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(DevolucionesLibreActivity.this);
							listFinal.clear();
							String namePro = "";
							String faltantes = "";
							Calendar c1 = Calendar.getInstance();
							c1.add(Calendar.MONTH, -2);
							Date time = c1.getTime();
							SimpleDateFormat dateFormat =
									new SimpleDateFormat("yyyy-MM-dd");
							String fechaTemp = dateFormat.format(time);
							for (DevolucionProductoMovil itemProduct : list) {
								Log.e("TiPODevolucion::::", itemProduct.getIdTipoDevolucion()+"");
								// Same two-month, status-2, this-client filter as returns, but
								// without excluding already-returned orders and with LIMIT 1, so
								// only the oldest order containing the product is kept.
								String condicion = " id_estatus_pedido = 2 AND id_cliente=" + IdMovilCliente + " AND date(FECHA_PEDIDO) >  date('" + fechaTemp + "') ";
								condicion += " AND id_movil_pedido in (select id_movil_pedido from pedido_producto_movil where id_server_concepto = " + itemProduct.getIdServerConcepto()+") ORDER BY date(FECHA_PEDIDO) ASC LIMIT 1";
								namePro = conceptoMovilBO.findByMovilConcepto(itemProduct.getIdMovilConcepto()).getNombre();
								Log.e("IdMovilForCondicio::::", "For list namePro: " + namePro);
								try {
									List<PedidoMovil> listaPedidoMovil = new ArrayList<>();
									listaPedidoMovil = pedidoMovilDaoImpl.findByDynamicWhere(condicion, false);
									if (listaPedidoMovil.size() > 0) {
										Log.e("IdMovilForCondicio::::", "For list listaPedidoMovil: mayor a 0: "+listaPedidoMovil.size());
										namePro = "";
										itemProduct.setIdMovilPedido(listaPedidoMovil.get(0).getIdMovilPedido());
										itemProduct.setIdServerPedido(listaPedidoMovil.get(0).getIdServerPedido());
										listFinal.add(itemProduct);
										namePro = "";
									}
								} catch (Exception e) {
									Log.e("PedidoMovilBO", e.toString());
								}
								if(!namePro.equals("")){
									faltantes += "\n * "+namePro;
								}
							}
							// Any unmatched product blocks the step with a single "Modificar"
							// button; listFinal still holds the matched rows.
							if(!faltantes.equals("")){
								String mensajeFaltante = "Los siguientes producto no se pueden cambiar ya que el cliente no cuenta con ello: "+faltantes;
								new AlertDialog.Builder(DevolucionesLibreActivity.this)
										.setIcon(android.R.drawable.ic_dialog_alert)
										.setTitle("Advertencia")
										.setMessage(mensajeFaltante)
										.setPositiveButton("Modificar", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).show();
							}else {
								new AlertDialog.Builder(DevolucionesLibreActivity.this)
										.setIcon(android.R.drawable.ic_dialog_alert)
										.setTitle("Notificación")
										.setMessage("Ahora haga clic a cada producto para poder seleccionar el producto con el que desea cambiarlo.")
										.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// Swaps the action labels so the next submit goes
												// through btnDevolver_click, which calls sendWS for
												// exchanges.
												lblAgregar.setVisibility(View.VISIBLE);
												lblCambiar.setVisibility(View.INVISIBLE);
											}
										}).show();
							}
						}
					})
					.setNegativeButton("Cancelar", null).show();
		}
	}

	/**
	 * Refreshes the count, the list total and the return balance labels, looking the views up
	 * again on each call, and hides the progress bar that LoadNextPage showed.
	 */
	@Override
	protected void updateDisplayingTextView() {
		txtNoProductos = (TextView) findViewById(R.id.lblNoProductos);
		txtNoProductosDev = (TextView) findViewById(R.id.lblNoProductosdev);
		txtTotaldev = (TextView) findViewById(R.id.lblTotaldev);
		txtTotal = (TextView) findViewById(R.id.lblTotal);

		String noProductos = String.format(getString(R.string.venta_numProductos), datasource.getSize());
		double total = datasource.calculaTotal();
		if (dto.getDevLibre() != 1) {
			pedido.setTotal(total);
		}
		String totalStr = Converter.doubleToStringFormatMexico(total);
		String totalFormatted = String.format(getString(R.string.venta_total), totalStr);
		//Calculo de la devolucion
		double saldo = datasource.calculaTotalDevolucion();
		// The label carries the balance sign and the amount shows its magnitude: -12.5 gives
		// "Monto En contra" with 12.5, 0 gives "(Sin SALDO)". getSaldo relies on this label to
		// rebuild the sign.
		String etiqueta = "(Sin SALDO)";
		if (saldo > 0) {
			etiqueta = "Monto A Favor";
		} else if (saldo < 0) {
			etiqueta = "Monto En contra";
		}
		if (!(saldo > 0)) {
			saldo = saldo * -1;
		}
		String saldoFinal = Converter.doubleToStringFormatMexico(saldo);
		txtNoProductos.setText(noProductos);
		txtTotal.setText(totalFormatted);
		txtTotaldev.setText(saldoFinal);
		txtNoProductosDev.setText(etiqueta);

		// Ocultar barra de progreso //
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Starts the sync service with forzarActualizacion set to "devs" and shows a confirmation;
	 * unlike the server-result handlers, it does not continue into actionFinalActivity.
	 */
	public void devolucionAlmacenada() {
		Intent service = new Intent(DevolucionesLibreActivity.this, SyncPedidosAndCobranzaService.class);
		service.putExtra("forzarActualizacion", "devs");
		startService(service);
		String respuesta = "La devolución";
		String titulo = "Devolución registrada";
		if (tipoDevolucion == 2) {
			respuesta = "El cambio";
			titulo = "Cambio registrado";
		}
		final PrettyDialog pDialog = new PrettyDialog(this);
		pDialog.setTitle(titulo);
		pDialog.setMessage(respuesta + " se ha registrado exitosamente");
		pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
			}
		});
		pDialog.addButton("Continuar", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
			}
		});
		pDialog.show();
	}

	/**
	 * Both the dialog icon and the Continuar button lead to actionFinalActivity, so the balance is
	 * settled after a successful registration.
	 */
	public void registroDevolucionServidor_Exito(CrearDevolucionResponse resp) {
		String respuesta = "La devolución";
		String titulo = "Devolución registrada";
		if (tipoDevolucion == 2) {
			respuesta = "El cambio";
			titulo = "Cambio registrado";
		}

		final PrettyDialog pDialog = new PrettyDialog(this);
		pDialog.setTitle(titulo);
		pDialog.setMessage(respuesta + " se ha registrado exitosamente");
		pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
				actionFinalActivity();
			}
		});
		pDialog.addButton("Continuar", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
				actionFinalActivity();
			}
		});
		pDialog.show();
	}

	/**
	 * Shows the server's error message, then continues into the same balance flow as a success.
	 */
	public void registroDevolucionServidor_Error(CrearDevolucionResponse resp) {
		String titulo = "Devolución no registrada, error";
		if (tipoDevolucion == 2) {
			titulo = "Cambio no registrado, error";
		}
		final PrettyDialog pDialog = new PrettyDialog(DevolucionesLibreActivity.this);
		pDialog.setTitle(titulo);
		pDialog.setMessage(resp.getMsgError());
		pDialog.setIcon(R.drawable.pdlg_icon_warning, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
				actionFinalActivity();
			}
		});
		pDialog.addButton("Continuar", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
				actionFinalActivity();
			}
		});
		pDialog.show();
	}

	/**
	 * Informs that the record is stored locally but not synchronized, then continues into the same
	 * balance flow.
	 */
	public void registroVentaServidor_SinConexion(int idMovilPedido) {
		String titulo = "La devolución fue almacenada pero NO sincronizada";
		String respuesta = "Devolución no sincronizada con Servidor(posible desconexión o conexión ocupada por proceso oculto). Revise localmente en el apartado Ventas/Devoluciones. ";
		if (tipoDevolucion == 2) {
			titulo = "El cambio fue almacenado pero NO sincronizado";
			respuesta = "Cambio no sincronizado con Servidor(posible desconexión o conexión ocupada por proceso oculto). Revise localmente en el apartado Ventas/Devoluciones. ";
		}

		final PrettyDialog pDialog = new PrettyDialog(DevolucionesLibreActivity.this);
		pDialog.setTitle(titulo);
		pDialog.setMessage(respuesta);
		pDialog.setIcon(R.drawable.pdlg_icon_warning, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
				actionFinalActivity();
			}
		});
		pDialog.addButton("Continuar", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
				actionFinalActivity();
			}
		});
		pDialog.show();
	}

	/**
	 * Rebuilds the signed balance from the labels: the amount text is parsed as a double (0 if it
	 * does not parse), and the sign is positive only when the label contains "MONTO A FAVOR", e.g.
	 * 25.5 in favor gives 25.5 and otherwise -25.5.
	 */
	public double getSaldo() {
		double saldo = 0;
		try {
			saldo = Double.parseDouble(txtTotaldev.getText().toString());
		} catch (Exception e) {
		}
		saldo *= txtNoProductosDev.getText().toString().trim().toUpperCase().contains("MONTO A FAVOR") ? 1 : -1;
		return saldo;
	}

	/**
	 * Icon tap goes straight to the print menu; "Devolver" refunds cash and "Bonificar" captures a
	 * bonification, falling back to the print menu when there is no balance to bonify.
	 */
	private void devolverBonificar(){
		final PrettyDialog pDialog = new PrettyDialog(DevolucionesLibreActivity.this);
		pDialog.setTitle("Devolver o Bonificar");
		pDialog.setMessage("¿Que desea hacer devolver dinero al cliente o bonificar?");
		pDialog.setIcon(R.drawable.pdlg_icon_question, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
				mostrarMenuImpresion();
			}
		});

		pDialog.addButton("Devolver", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
				devolverDinero();
			}
		});
		pDialog.addButton("Bonificar", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
				if(!capturaBonificacion()){
					mostrarMenuImpresion();
				}
			}
		});
		pDialog.show();
	}

	/**
	 * Non-cancelable. "Si" applies total to pedidoMovilDto and prints, while "No" and the icon
	 * both fall through to the refund/bonify choice.
	 */
	private void aplicarDevAPedido(final double total){
		final PrettyDialog pDialog = new PrettyDialog(DevolucionesLibreActivity.this);
		pDialog.setTitle("Aplicar a pedido");
		pDialog.setMessage("¿Desea aplicar el total de la devolución "+permisoAplicacionMovil.getMonedaSimbolo()+Converter.doubleToStringFormatMexico(total)+" al pedido actual?");
		pDialog.setCancelable(false);
		pDialog.setIcon(R.drawable.pdlg_icon_question, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
				devolverBonificar();
			}
		});

		pDialog.addButton("No", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
				devolverBonificar();
			}
		});
		pDialog.addButton("Si", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
				pDialog.dismiss();
				new PedidoMovilBO(DevolucionesLibreActivity.this).aplicarDevolucionPedido(pedidoMovilDto, total);
				mostrarMenuImpresion();
			}
		});
		pDialog.show();
	}

	/**
	 * Returns a row's apto units to the employee's lot stock for the lots recorded against the
	 * row's order, reading the order's lot records newest first.
	 */
	public void actualizarExistenciaLote(DevolucionProductoMovil devolucion){
		if(devolucion != null) {
			ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoImpl = new ExistenciaLoteEmpleadoDaoImpl(this);
			double descontarDev = 0;
			PedidoExistenciaLoteDaoImpl pedidoExistenciaLoteDaoImpl = new PedidoExistenciaLoteDaoImpl(this);
			List<PedidoExistenciaLote> lista;
			List<ExistenciaLoteEmpleado> listaLotes;
			Log.v("DevolucionPedido", String.valueOf(devolucion.getIdMovilPedido()));
			String condicion = " id_pedido_movil= "+devolucion.getIdMovilPedido()+ " ORDER BY id_pedido_existencia_lote_movil DESC";
			lista = pedidoExistenciaLoteDaoImpl.findByDynamicWhere(condicion);
			Log.v("PedidosLotesSize", String.valueOf(lista.size()));
			if(lista != null) {
				if (lista.size() > 0) {
					// Several lot records: each record of the same product gets back up to its own
					// quantity until apto is used up, e.g. apto 5 over records of 3 and then 4
					// adds 3 and then 2.
					if(lista.size() > 1){
						descontarDev = devolucion.getApto();
						for(PedidoExistenciaLote item : lista){
							// Only the first stock row found for each lot is read and updated.
							listaLotes = existenciaLoteEmpleadoImpl.findByDynamicWhere(" id_lote= "+item.getIdLote());
							if(listaLotes != null) {
								Log.v("ListaLotesSize",String.valueOf(listaLotes.size()));
								if (listaLotes.size() > 0) {
									if(devolucion.getIdServerConcepto() == listaLotes.get(0).getConcepto() && descontarDev > 0){
										if(descontarDev-item.getCantidad() >= 0){
											double cantidadDev  = item.getCantidad();
											double existenciaLoteActual  = listaLotes.get(0).getExistenciaLote();
											Log.v("ResultadoCantidadDev1",String.valueOf(cantidadDev));
											Log.v("ResultadoExistActual1",String.valueOf(existenciaLoteActual));
											double resultExistenciaLote = existenciaLoteActual + cantidadDev;
											Log.v("ResultadoExistenciaLot1",String.valueOf(resultExistenciaLote));
											listaLotes.get(0).setExistenciaLote(resultExistenciaLote);
											existenciaLoteEmpleadoImpl.update(listaLotes.get(0), listaLotes.get(0).getId());
											// An exact fit leaves nothing to return, so later
											// records are skipped by the descontarDev > 0 check.
											if(descontarDev-item.getCantidad() > 0){
												descontarDev -= item.getCantidad();
												Log.v("ResultadoValorDevolver1",String.valueOf(descontarDev));
											}else{
												descontarDev = 0;
											}
										}else{
											double cantidadDev  = descontarDev;
											double existenciaLoteActual  = listaLotes.get(0).getExistenciaLote();
											Log.v("ResultadoCantidadDev2",String.valueOf(descontarDev));
											Log.v("ResultadoExistActual2",String.valueOf(existenciaLoteActual));
											double resultExistenciaLote = existenciaLoteActual + cantidadDev;
											Log.v("ResultadoExistenciaLot2",String.valueOf(resultExistenciaLote));
											listaLotes.get(0).setExistenciaLote(resultExistenciaLote);
											existenciaLoteEmpleadoImpl.update(listaLotes.get(0), listaLotes.get(0).getId());
											descontarDev = 0;
										}
									}
								}
							}
						}
					}else if(lista.size() == 1){
						listaLotes = existenciaLoteEmpleadoImpl.findByDynamicWhere(" id_lote= "+lista.get(0).getIdLote());
						if(listaLotes != null){
							Log.v("ListaLotesSize",String.valueOf(listaLotes.size()));
							if (listaLotes.size() > 0) {
								if(devolucion.getApto() > 0){
									double cantiDev  = 0;
									double cantidadActual = 0;
									cantidadActual = lista.get(0).getCantidad();
									cantiDev = devolucion.getApto();
									double cantidadDev  = devolucion.getApto();
									double existenciaLoteActual  = listaLotes.get(0).getExistenciaLote();
									double existenciaLote = existenciaLoteActual + cantidadDev;
									Log.v("ResultadoExistenciaLote", String.valueOf(existenciaLote));
									Log.v("ExistenciaLoteActual", String.valueOf(existenciaLoteActual));
									Log.v("CantidadDescontada", String.valueOf(cantidadDev));
									Log.v("ListaLotesSize", String.valueOf(listaLotes.get(0).getId()));
									Log.v("ListaLotesLote", String.valueOf(existenciaLoteActual));
									Log.v("ExistenciaLoteAct", "Existencia Lotes Actualizado Local");
									listaLotes.get(0).setExistenciaLote(existenciaLote);
									existenciaLoteEmpleadoImpl.update(listaLotes.get(0), listaLotes.get(0).getId());
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Adds up the in-favor amounts of the order's return records and, only when positive, asks how
	 * much cash to hand back; a blank field uses the hint. No dialog appears when there is no
	 * positive balance.
	 */
	private void devolverDinero() {
		final DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(DevolucionesLibreActivity.this);
		final List<DevolucionMovil> lista = devolucionMovilDaoImpl.findByPrimaryKey(pedidoMovilDto.getIdMovilPedido()); // <- Elementos de devolución del pedido
		double saldoClienteDev = 0;
		for(DevolucionMovil item: lista){
			if(item.getDiferenciaFavor() == 1){ // A favor del cliente
				saldoClienteDev += item.getMontoResultant();
			}
		}
		if(saldoClienteDev > 0){
			AlertDialog.Builder alert = new AlertDialog.Builder(DevolucionesLibreActivity.this,R.style.AppCompatAlertDialogStyle);
			alert.setCancelable(false);
			alert.setTitle("Devolución a Cliente");
			alert.setMessage("El cliente resultó con un saldo a favor de "+permisoAplicacionMovil.getMonedaSimbolo()+Converter.doubleToStringFormatMexico(saldoClienteDev)+"\n indique la cantidad de dinero que se le devolverá");

			// Se modifica el editText para poder ingresar el dato. //
			final EditText input = new EditText(DevolucionesLibreActivity.this);
			// Solo podran insertarse numeros y no caracteres //
			input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			input.setHint(Converter.doubleToStringFormatMexico(saldoClienteDev));
			input.setEllipsize(TextUtils.TruncateAt.START);
			alert.setView(input);

			final double saldoCliente = saldoClienteDev;
			alert.setPositiveButton("Devolver", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String cantidadStr = "";
					if(!input.getText().toString().trim().equals("")){
						cantidadStr = input.getText().toString();
					}else{
						cantidadStr = input.getHint().toString();
					}
					if (new GenericValidator().isDecimal(cantidadStr, 0, 16)) {
						double cantidadDev = Double.parseDouble(cantidadStr);
						// The refund may not exceed the in-favor total; larger amounts only toast
						// and leave the dialog's result unrecorded.
						if(cantidadDev <= saldoCliente){
							dialog.dismiss();
							cantidadDev = Converter.roundDouble(cantidadDev);
							// The refund is recorded as a payment with method 10 on the order,
							// with the same location and employee rules as createCobroCambio.
							CobranzaAbonoMovil cobroDevuelto = new CobranzaAbonoMovil();

							cobroDevuelto.setIdCliente(pedidoMovilDto.getIdCliente());
							cobroDevuelto.setNuevo((short) 1);


							cobroDevuelto.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
							cobroDevuelto.setFechaAbono(new Date());
							cobroDevuelto.setMontoAbono(cantidadDev);
							cobroDevuelto.setIdEstatus(1);
							cobroDevuelto.setIdCobranzaMetodoPago(10);
							cobroDevuelto.setIdentificadorOperacion("");
							cobroDevuelto.setComentarios("Devolución de efectivo.");
							cobroDevuelto.setLatitud(appSesion.getDispositivo_latitud().equals("") ? 0.0 : Double.valueOf(appSesion.getDispositivo_latitud()));
							cobroDevuelto.setLongitud(appSesion.getDispositivo_longitud().equals("") ? 0.0 : Double.valueOf(appSesion.getDispositivo_longitud()));
							cobroDevuelto.setFolioCobranzaMovil(new CobranzaAbonoMovilBO(DevolucionesLibreActivity.this).generaFolio(appSesion.getDatosEmpresa().getIdEmpresa(), appSesion.getIdEmpleado()));
							cobroDevuelto.setReferencia("");
							//sube el id del empleado o ruta del cobro
							if(permisoAplicacionMovil.getIdEmpleado() > 0){
								cobroDevuelto.setIdEmpleadoCobro(permisoAplicacionMovil.getIdEmpleado());
							}else{
								cobroDevuelto.setIdEmpleadoCobro(appSesion.getIdEmpleado());
							}
							new CobranzaAbonoMovilBO(DevolucionesLibreActivity.this).updateOrCreate(cobroDevuelto);
							double aux = cantidadDev;
							DevolucionMovilBO devolucionMovilBO = new DevolucionMovilBO(DevolucionesLibreActivity.this);
							// The refund is spread over the in-favor records in list order:
							// records of 30 and 20 with a refund of 40 get 30 and then 10.
							for(DevolucionMovil item : lista) {
								if (item.getDiferenciaFavor() == 1 && aux > 0) {
									if (aux > item.getMontoResultant()) {
										item.setDevolucionEfectivo(item.getMontoResultant());
										aux = aux - item.getMontoResultant();
										item.setModificado((short)1);
										devolucionMovilBO.updateOrcreate(item);
									} else if (aux <= item.getMontoResultant()) {
										item.setDevolucionEfectivo(aux);
										aux = 0;
										item.setModificado((short)1);
										devolucionMovilBO.updateOrcreate(item);
									}
								}
							}
						}else{
							Toast.makeText(DevolucionesLibreActivity.this,"No se puede devolver mas del saldo a favor del cliente "+permisoAplicacionMovil.getMonedaSimbolo()+Converter.doubleToStringFormatMexico(saldoCliente) , Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(DevolucionesLibreActivity.this, "El monto especificado no es válido!", Toast.LENGTH_LONG).show();
					}
				}
			});

			alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					mostrarMenuImpresion();
				}
			});

			alert.show();
		}
	}

	/**
	 * Nets the order's return records (1 adds, 2 subtracts) and returns false at zero so the
	 * caller shows the print menu itself; otherwise it opens the amount dialog and returns true.
	 * For example, 50 in favor and 20 against gives 30 "A Favor" to bonify.
	 */
	protected boolean capturaBonificacion() {
		LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "capturaBonificacion", "Entra a capturaBonificacion", this);
		DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(DevolucionesLibreActivity.this);
		LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "capturaBonificacion", "Se obtienen los elementos de devolucion", this);
		List<DevolucionMovil> lista = devolucionMovilDaoImpl.findByPrimaryKey(pedidoMovilDto.getIdMovilPedido());
		LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "capturaBonificacion", "Se recorre el resultado", this);
		double saldoClienteDev = 0.0;
		for (DevolucionMovil item : lista) {
			if (item.getDiferenciaFavor() == 1) { // A favor del cliente
				saldoClienteDev += item.getMontoResultant();
				LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "capturaBonificacion", "El elemento tiene saldo a favor del cliente, actual deuda del cliente" + saldoClienteDev, this);
			} else if (item.getDiferenciaFavor() == 2){ // en contra del cliente
				saldoClienteDev -= item.getMontoResultant();
				LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "capturaBonificacion", "El elemento tiene saldo en contra del cliente, actual deuda del cliente" + saldoClienteDev, this);
			}
		}
		String tipo;
		String accion;
		final boolean saldoAFavor;
		if (saldoClienteDev > 0) {
			LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "capturaBonificacion", "A favor del cliente $" + saldoClienteDev, this);
			saldoAFavor = true;
			tipo = "A Favor";
			accion = "BONIFICAR";
		} else if(saldoClienteDev < 0) {
			LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "capturaBonificacion", "En contra del cliente $" + saldoClienteDev, this);
			saldoAFavor = false;
			tipo = "En contra";
			accion = "APLICAR";
		} else {
			return false;
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(DevolucionesLibreActivity.this,R.style.AppCompatAlertDialogStyle);
		alert.setCancelable(false);
		alert.setTitle("Descuento/Abono a Saldo Cliente");
		String saldoCliente = Converter.doubleToStringFormatMexico(!(saldoClienteDev>0) ? saldoClienteDev * -1 : saldoClienteDev);
		alert.setMessage("El cliente resulto con un saldo de: "+permisoAplicacionMovil.getMonedaSimbolo()+saldoCliente+" "+tipo+"\n\n Indique el monto a  "+accion+" a la cuenta del usuario.");

		// Se modifica el editText para poder ingresar el dato. //
		final EditText input = new EditText(DevolucionesLibreActivity.this);
		// Solo podran insertarse numeros y no caracteres //
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setHint(saldoCliente);
		input.setEllipsize(TextUtils.TruncateAt.START);
		alert.setView(input);

		alert.setPositiveButton("Aplicar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String cantidadBonificacion = "";
				if(!input.getText().toString().trim().equals("")){
					cantidadBonificacion = input.getText().toString();
				}else{
					cantidadBonificacion = input.getHint().toString();
				}
				if (new GenericValidator().isDecimal(cantidadBonificacion, 0, 16)) {
					dialog.dismiss();
					double bonificacion = Converter.roundDouble(Double.parseDouble(cantidadBonificacion));
					PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(DevolucionesLibreActivity.this);
					// The entered amount is passed positive for an in-favor balance and negated
					// for an against balance, then every return record of the order is flagged as
					// bonified.
					pedidoMovilBO.aplicarBonificacionDevolucion(pedidoMovilDto, (saldoAFavor ? bonificacion : (bonificacion * -1)));
					for (DevolucionMovil item : new DevolucionMovilDaoImpl(DevolucionesLibreActivity.this).findByPrimaryKey(pedidoMovilDto.getIdMovilPedido())){
						item.setAplicoBonificacion(1);
						new DevolucionMovilBO(DevolucionesLibreActivity.this).updateOrcreate(item);
					}
					mostrarMenuImpresion();
				} else {
					// An invalid amount still ends in the print menu, without applying anything.
					dialog.dismiss();
					Toast.makeText(DevolucionesLibreActivity.this, "El monto especificado no es válido!", Toast.LENGTH_LONG).show();
					mostrarMenuImpresion();
				}
			}
		});

		alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				mostrarMenuImpresion();
			}
		});

		alert.show();
		return true;
	}

	/**
	 * Decides how to settle: owed on the order is total minus paid, plus the absolute bonification
	 * when that is negative, e.g. 100 total, 40 paid and -10 gives 70. A positive balance that
	 * fits within it is offered for the order, a larger one goes to refund/bonify, and anything
	 * else goes to capturaBonificacion.
	 */
	protected void actionFinalActivity() {
		LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "actionFinalActivity", "Se preunta por la bonificación", this);
		double totalPedido = pedidoMovilDto.getTotal();
		double saldoPagado = pedidoMovilDto.getSaldoPagado();
		double bonificacionDevolucion = pedidoMovilDto.getBonificacionDevolucion();
		double saldoAdeudo = 0;
		if (bonificacionDevolucion >= 0) {
			saldoAdeudo = Converter.roundDouble(totalPedido - saldoPagado);
		} else if (bonificacionDevolucion < 0) {
			saldoAdeudo = Converter.roundDouble((totalPedido + Math.abs(bonificacionDevolucion)) - saldoPagado);
		}
		Log.d(":::::::::::::::::::::::", "Saldo adeudo " + saldoAdeudo);
		Log.d("::::::::::::::::::::::", "Saldo devolucion " + getSaldo());
		if (getSaldo() > 0) {
			double totalPedDev = getSaldo();
			if(saldoAdeudo >= totalPedDev) {
				aplicarDevAPedido(totalPedDev);
			}else{
				Log.d("::::::::::::::::::::","Entra aqui :( 1");
				devolverBonificar();
			}
		} else {
			Log.d("::::::::::::::::::::","Entra aqui :( 2");
			if (!capturaBonificacion()) {
				LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "actionFinalActivity", "Se muestra el menu de impresión", this);
				mostrarMenuImpresion();
			}
		}
	}

	/**
	 * Passes idUnico to the print screen and closes this screen.
	 */
	protected void mostrarMenuImpresion() {
		LOG.g(DevolucionesLibreActivity.class.getSimpleName(), "mostrarMenuImpresion", "Se muestra el recibo de devolución para la impresion", this);
		Intent intent = new Intent(this, MenuImpresionPedidoDevolucionActivity.class);
		intent.putExtra("idUnicoLibre", idUnico);
		startActivity(intent);
		finish();
	}

	/**
	 * Variant that passes an order id and a payment id instead of idUnico, then closes this
	 * screen.
	 */
	protected void mostrarMenuImpresion(CobranzaAbonoMovil cobroDevuelto, int idMovilPedido) {
		Intent intent = new Intent(this, MenuImpresionPedidoDevolucionActivity.class);
		intent.putExtra("id_movil_pedido", idMovilPedido);
		intent.putExtra("id_movil_cobro", cobroDevuelto.getIdMovilCobranzaAbono());
		startActivity(intent);
		finish();
	}

	/**
	 * Puts a new, empty Venta in pedido and stores it as the session's current order on every page
	 * load.
	 */
	public void guardarEnSesion() {
		this.pedido = new Venta();
		appSesion = (DatosSesion) getApplicationContext();

		if (pedido != null)
			appSesion.setPedidoActual(pedido);
	}

	/**
	 * Builds the per-row popup. "Modificar cantidad" is always offered, "Seleccionar cambio" only
	 * when the row is tied to an order, and "Modificar cantidad de cambio" only when a delivered
	 * product is set.
	 */
	@Override
	protected QuickAction createQuickActions(final int position, final DevolucionProductoMovil item, final View view) {
		final QuickAction qa = new QuickAction(view);

		// Sección para modificar también las devoluciones //
		qa.addActionItem("Modificar cantidad", getResources().getDrawable(R.drawable.boton_modificar_cantidad), new QActionItem.QActionClickListener() {
			@Override
			public void onClick(View v, final QActionItem qActionitem) {
				qa.dismiss();
				AlertDialog.Builder alert = new AlertDialog.Builder(DevolucionesLibreActivity.this,R.style.AppCompatAlertDialogStyle);

				alert.setTitle("Cantidad");
				alert.setMessage("Indique la nueva cantidad: " + item.getDescripcion());

				// Se modifica el editText para poder ingresar el dato. //
				final EditText input = new EditText(DevolucionesLibreActivity.this);
				// Solo podran insertarse numeros y no caracteres //
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setText(String.valueOf(item.getCantidad()));
				alert.setView(input);

				alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String cantidadStr = input.getText().toString();
						// A valid quantity goes to modificarCantidad; invalid text only toasts.
						if (new GenericValidator().isDecimal(cantidadStr, 1, 8)) {
							double cantidad = Converter.roundDouble(Double.parseDouble(cantidadStr));
							modificarCantidad(item, position, cantidad);
						} else {
							Toast.makeText(DevolucionesLibreActivity.this, "La cantidad de la devolución especificada no es válida!", Toast.LENGTH_LONG).show();
						}
					}
				});

				alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

				alert.show();
			}
		});

		if(item.getIdMovilPedido() > 0) {
			qa.addActionItem("Seleccionar cambio", getResources().getDrawable(R.drawable.boton_productos), new QActionItem.QActionClickListener() {
				@Override
				public void onClick(View v, final QActionItem qActionitem) {
					qa.dismiss();
					Intent intent = null;
					Configuration configuracion = new Configuration(DevolucionesLibreActivity.this.getApplicationContext());

					if (configuracion.getEvc_version() == 1) {
						intent = new Intent(DevolucionesLibreActivity.this.getApplicationContext(), ProductosListActivity.class);
					} else {
						intent = new Intent(DevolucionesLibreActivity.this.getApplicationContext(), ProductosListProActivity.class);
					}
					intent.putExtra(ClientesListActivity.PROCESO_SELECCIONAR_PROD_CAM, "1");
					// Records which row should receive the picked product, so onResume can set it
					// as that row's exchange product instead of adding a row.
					preference.setTipoCambio(1);
					preference.setPosicionItem(position);
					startActivity(intent);
				}
			});
		}

		if(item.getIdConceptoEntregado() > 0) {
			qa.addActionItem("Modificar cantidad de cambio", getResources().getDrawable(R.drawable.boton_modificar_cantidad), new QActionItem.QActionClickListener() {
				@Override
				public void onClick(View v, final QActionItem qActionitem) {
					qa.dismiss();
					AlertDialog.Builder alert = new AlertDialog.Builder(DevolucionesLibreActivity.this,R.style.AppCompatAlertDialogStyle);

					alert.setTitle("Cantidad");
					alert.setMessage("Indique la nueva cantidad a cambiar: " + item.getDescripcion());

					// Se modifica el editText para poder ingresar el dato. //
					final EditText input = new EditText(DevolucionesLibreActivity.this);
					// Solo podran insertarse numeros y no caracteres //
					input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					input.setText(String.valueOf(item.getCantidad()));
					alert.setView(input);

					alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String cantidadStr = input.getText().toString();
							if (new GenericValidator().isDecimal(cantidadStr, 1, 8)) {
								double cantidad = Converter.roundDouble(Double.parseDouble(cantidadStr));
								modificarCantidadCambio(item, position, cantidad);
							} else {
								Toast.makeText(DevolucionesLibreActivity.this, "La cantidad de la devolución especificada no es válida!", Toast.LENGTH_LONG).show();
							}
						}
					});

					alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});

					alert.show();
				}
			});
		}

		return qa;
	}

	/**
	 * Updates the row's quantity directly in the Datasource list, without registrar or lot
	 * changes; apto follows the new quantity only while esApto is true.
	 */
	private void modificarCantidad(DevolucionProductoMovil item, int position, double cantidadStr) {
		List<DevolucionProductoMovil> data = datasource.getData();
		item.setCantidad(cantidadStr);
		if (esApto) {
			item.setApto(cantidadStr);
		}
		data.set(position, item);
		updateDisplayingTextView();
		new LoadNextPage().execute();
	}

	/**
	 * Sets only cantidadDevuelta, which sendWS multiplies by precioDevolucion when comparing
	 * exchange value against returned value.
	 */
	private void modificarCantidadCambio(DevolucionProductoMovil item, int position, double cantidadStr) {
		List<DevolucionProductoMovil> data = datasource.getData();
		item.setCantidadDevuelta(cantidadStr);
		data.set(position, item);
		updateDisplayingTextView();
		new LoadNextPage().execute();
	}

	/**
	 * Stores each fix in the session as decimal strings built through BigDecimal, read later when
	 * payment records are built, and saves it as a new GPS position.
	 */
	@Override
	public void whereIAM(ADLocation loc){
		String latitud = new BigDecimal(""+loc.lat).toString();
		String longitud = new BigDecimal(""+loc.longi).toString();
		appSesion.setDispositivo_latitud(latitud);
		appSesion.setDispositivo_longitud(longitud);
		Log.d("UBI_UPD", "Ubicación actualizada. Lat: "+latitud+" Long: "+longitud);

		PosicionGpsMovilBO bo = new PosicionGpsMovilBO(this);
		PosicionGpsMovil pos = new PosicionGpsMovil();
		pos.setFechaHora(new Date());
		pos.setLatitud(loc.lat);
		pos.setLongitud(loc.longi);
		pos.setObservaciones("Generada GPS Tracking");
		pos.setNuevo((short)1);

		bo.updateOrCreate(pos);
	}

	/**
	 * Reloads the first page of rows off the main thread and rebuilds the visible list; it is
	 * started after every change that alters rows.
	 */
	private class LoadNextPage extends AsyncTask<String, Void, String> {

		private List<DevolucionProductoMovil> newData = null;

		@Override
		protected void onPreExecute() {
			// Shows progress and sets the inherited loading flag until onPostExecute clears it.
			progressBar.setVisibility(View.VISIBLE);
			loading = true;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Waits one second before reading the page; an interruption is only logged.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.e("PagingButtons", e.getMessage());
			}

			if (datasource != null) {
				newData = datasource.getData(offset,50);
				Log.e("datasource::::::", "No es null: "+offset + ", page: 50, size: " + newData.size());
			} else {
				// When onCreate's order branch failed before building a Datasource, a default one
				// is created here so the screen still loads.
				datasource = new Datasource(DevolucionesLibreActivity.this);
				newData = datasource.getData(offset, 50);
				Log.e("datasource::::::", "Es null: "+offset + ", page: 50, size: " + newData.size());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			CustomArrayAdapter customArrayAdapter = (CustomArrayAdapter) getListAdapter();
			if (customArrayAdapter != null) {
				// Clearing before adding replaces the visible rows with the fresh page instead of
				// appending to them.
				customArrayAdapter.clear();
				for (DevolucionProductoMovil item : newData) {
					customArrayAdapter.add(item);
					Log.e("fooor:::", "For load: "+item.getIdMovilConcepto());
				}
				customArrayAdapter.notifyDataSetChanged();
				guardarEnSesion();
			} else {
				Log.e("no Foorrr::", "Fue null el custom");
				customArrayAdapter = new CustomArrayAdapter(getBaseContext(), R.layout.listview_custom_venta_devoluciones, new ArrayList<DevolucionProductoMovil>());
				for (DevolucionProductoMovil item : newData) {
					customArrayAdapter.add(item);
					Log.e("Loadfooor:::", "For load: "+item.getIdMovilConcepto());
				}
				customArrayAdapter.notifyDataSetChanged();
				guardarEnSesion();
			}

			// Totals are refreshed after the rows, and loading is cleared last.
			updateDisplayingTextView();
			loading = false;
		}
	}
}
