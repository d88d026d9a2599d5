/*
 * Shows the payments recorded against one order, loaded in pages of ten from a local datasource
 * filtered by the order id from the starting intent, newest first. onCreate reads that id, then
 * cargarLista installs the list adapter and the scroll paging listener, and initControls binds the
 * search bar and progress views. Each onResume calls initSync, which rebuilds the datasource and
 * reloads from the first row. A quick action on a row opens a full-screen popup with read-only
 * details of the payment and its order, plus buttons to see the payment location on a map, print
 * it, or email the receipt. The email path collects addresses in a repeating dialog into
 * listaCorreosDestinatarios, and starts the resend web-service task only when the payment already
 * has a server id.
 */
package com.alrerix.fensmovil.vista.pedidos.abonos;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ComprobanteFiscalMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.listview.abonos.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.abonos.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.abonos.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_ReenviaCorreoComprobantes;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionAbonoActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.mapas.MapaOSMActivity;
import com.alrerix.fensmovil.vista.mapas.util.DatosLocalizacion;
import com.alrerix.fensmovil.vista.mapas.util.MapaDatos;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class CobrosListActivity extends AbstractListViewActivity {
	

    /**
     * Built in cargarLista but separate from the adapter passed to setListAdapter; endSearch reads
     * its count for the "encontrados" text.
     */
    CustomArrayAdapter adapter = null;
    
    /**
     * Zero-based start of the shown range; updateDisplayingTextView adds 1 to get the first record
     * number. It is private and nothing in this class changes it.
     */
    private int offset = 0;  
    private DatosSesion appSesion;
    private ProgressBar progressBar;
    /**
     * Spliced directly into the datasource filter text; when the intent has no id the filter
     * becomes " id_movil_pedido=-1 ORDER BY ...".
     */
    private int idPedido=-1;
    /**
     * Collects the addresses typed in the email dialog across its repeated openings; replaced with
     * an empty list each time the popup's send label is pressed.
     */
    private List<String>listaCorreosDestinatarios=new ArrayList<String>();
    /**
     * Parses the stored fiscal stamp JSON of a related invoice in the details popup.
     */
    private Gson gson=new Gson();
    /**
     * Holds the latest message box opened by reenviarCorreoComprobante so onDestroy can close it
     * if it is still showing.
     */
    private Dialog lastDialog;
    
    

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cobros_list);
		appSesion=(DatosSesion)getApplicationContext(); 

		
		
		try
		{
			// getIntExtra returns the -1 default when the extra is absent, leaving idPedido
			// unchanged.
			idPedido= getIntent().getIntExtra("idPedido",-1);
		}
		catch(Exception e)
		{
			
		}
		
		// Order matters: cargarLista installs the list adapter that initSync later clears, and
		// initControls sets progressBar, which LoadNextPage.onPreExecute uses when onResume runs
		// after onCreate.
		cargarLista();
		initControls();

		
	}
	
	@Override
	protected void onResume() {		

		super.onResume();
		// Reloads the whole list every time the screen returns to the foreground, for example
		// after coming back from the print or map screens.
		this.initSync(false);
	}
	
	/**
	 * Binds the display and search views; the search bar starts hidden and only onSearchRequested
	 * shows it.
	 */
	public void initControls() {
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);  
        textViewDisplaying = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.displaying);
        layoutSearch = (RelativeLayout) this.findViewById(R.id.layoutSearch);
    	layoutSearch.setVisibility(View.GONE);
        filterText = (EditText) this.findViewById(R.id.search_box);
    	filterText.addTextChangedListener(filterTextWatcher);
        filterText.setOnEditorActionListener(new DoneOnEditorActionListener());  
        filterText.setOnFocusChangeListener(new LostOnFocusChangeListener());  
	}

	
	private void cargarLista()
	{
            // Runs only while datasource is still null, so the scroll listener and adapter are set
            // up once.
            if (datasource == null) {
                // Filter selects this order's payments with the highest local payment id first.
                datasource = Datasource.getInstance(
                		this,
						" id_movil_pedido="+idPedido +" ORDER BY id_movil_cobranza_abono DESC",false);
	    		Log.d(this.getClass().getSimpleName(), "abonos: " + datasource.getSize());

                adapter =  new CustomArrayAdapter(this, R.layout.listview_custom_abonos, 
					new ArrayList<CobranzaAbonoMovil>());
			// The installed adapter starts empty; rows only arrive through LoadNextPage.
			setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom,
					new ArrayList<CobranzaAbonoMovil>()));
			getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// When load reports that another page is needed, loading is raised before the
					// task starts; LoadNextPage.onPostExecute lowers it again.
					if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
						loading = true;
						new LoadNextPage().execute();
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}
			});
            }
	}
	
	
	
	
	
    /**
     * Clears the installed adapter and builds a new Datasource with the same filter, so the
     * following LoadNextPage asks for rows starting at position 0.
     */
    public void initSync(boolean syncServidor)
	{
       ((CustomArrayAdapter)getListAdapter()).clear();
       datasource = 
       new Datasource(this,
			" id_movil_pedido="+idPedido +" ORDER BY id_movil_cobranza_abono DESC",false);
		Log.d(this.getClass().getSimpleName(), "abonos: " + datasource.getSize());
	   new LoadNextPage().execute();
	   
	}
    
    
	@Override
	protected QuickAction createQuickActions(int position, final CobranzaAbonoMovil item, View view) {

	    // Offers one action; the menu is dismissed before the details popup opens.
	    final QuickAction qa = new QuickAction(view);
		qa.addActionItem("Ver detalles",
				getResources().getDrawable(R.drawable.boton_ver_mas),
				new QActionItem.QActionClickListener() {
					@Override
					public void onClick(View v, QActionItem qActionitem) {
						qa.dismiss();
						muestraPopUpDetalles(item);
					}
				});
		return qa;
	}

	

    
    /**
     * Builds a full-screen focusable popup with the payment fields, the order's status, client and
     * invoice, and wires the map, close, send and print labels.
     */
    private void muestraPopUpDetalles(final CobranzaAbonoMovil item)
    {

    	//inflamos una vista a partir del layout xml
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(com.alrerix.fensmovil.R.layout.popup_abono_cobro_info_layout, null);


        //creamos el PopupWindows
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));

        //mostramos el PopupWindows
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
       
        TextView lblTotal = (TextView)popupView.findViewById(R.id.lblTotal);

        EditText txtId = (EditText)popupView.findViewById(R.id.txtID);

        EditText txtFolioMovil=(EditText)popupView.findViewById(com.alrerix.demo.fensmovil.R.id.txtFolioMovil);

        EditText txtSincronizadoServidor = (EditText) popupView
                .findViewById(R.id.txtSincronizadoServidor);

        EditText txtMovilIdPedido = (EditText) popupView
                .findViewById(R.id.txtMovilIdPedido);
        
        EditText txtFactura = (EditText) popupView
                .findViewById(R.id.txtFactura);

        EditText txtEstatus=(EditText) popupView
                .findViewById(R.id.txtEstatus);
        

        EditText txtCliente=(EditText) popupView
                .findViewById(R.id.txtCliente);
        
        EditText txtSaldoPagado=(EditText) popupView
                .findViewById(R.id.txtSaldoPagado);
        
        EditText txtFechaHora=(EditText) popupView
                .findViewById(R.id.txtFechaHora);

        EditText txtMetodoPago=(EditText) popupView
                .findViewById(R.id.txtMetodoPago);

        EditText txtFechaEntrega=(EditText) popupView
                .findViewById(R.id.txtFechaEntrega);
        
        EditText txtFechaCredito=(EditText) popupView
                .findViewById(R.id.txtFechaCredito);

        EditText txtDatosAdicionales = (EditText) popupView
                .findViewById(R.id.txtDatosAdicionales);

        Button btnMostrarMapaDireccion=(Button)popupView.findViewById(com.alrerix.demo.fensmovil.R.id.btnMostrarMapaDireccion);
        
        TextView lblBtnCerrarPopUp=(TextView)popupView.findViewById(R.id.lblBtnCerrarPopUp);

        TextView lblBtnEnviar=(TextView)popupView.findViewById(R.id.lblBtnEnviar);

        TextView lblBtnImprimir=(TextView)popupView.findViewById(R.id.lblBtnImprimir);
        
        
        
        // A null key listener blocks typing, so these EditTexts only display values.
        txtId.setKeyListener(null);
        txtFolioMovil.setKeyListener(null);
        txtSincronizadoServidor.setKeyListener(null);
        txtMovilIdPedido.setKeyListener(null);
        txtFactura.setKeyListener(null);        
        txtEstatus.setKeyListener(null);
        txtCliente.setKeyListener(null);
        txtSaldoPagado.setKeyListener(null);
        txtFechaHora.setKeyListener(null);
        txtMetodoPago.setKeyListener(null);
        txtDatosAdicionales.setKeyListener(null);
        txtFechaEntrega.setKeyListener(null);
        txtFechaCredito.setKeyListener(null);
        
        
        // A payment with status 2 gets a cancelled tag appended after the formatted amount.
        String montoText= Converter.doubleToStringFormatMexico(item.getMontoAbono());
    
        if(item.getIdEstatus()==2)
        {
        	montoText+="\t ( CANCELADO )";
        }
        
        // "SI" only when neither the new nor the modified flag equals 1; for example nuevo=0 and
        // modificado=1 gives "NO".
        String sincronizado= (item.getNuevo()!=1 && item.getModificado()!=1)? "SI":"NO";
     
        String sincronizadoTexto=sincronizado;
        
        // A positive server id is appended, e.g. 57 gives "SI  >>  ID en Servidor: 57"; zero or
        // less shows just the flag.
        if(item.getIdServerCobranzaAbono()> 0)
        {
           sincronizadoTexto=sincronizado + "  >>  ID en Servidor: " + item.getIdServerCobranzaAbono();  
        }
      

        // Currency symbol from the app permissions goes between the label and the amount.
        lblTotal.setText("MONTO: "+
           new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()
           +montoText);
        
        String estatusText="";
        
        txtId.setText("" + item.getIdMovilCobranzaAbono());
        txtFolioMovil.setText(item.getFolioCobranzaMovil());
        txtSincronizadoServidor.setText(sincronizadoTexto);
        txtMovilIdPedido.setText("" + item.getIdMovilPedido());
     
       
        txtFechaHora.setText(DateManage.dateTimeToHumanReadableString(item.getFechaAbono()));
       
        txtMetodoPago.setText(VentaBO.getMetodoPagoDescripcion(item.getIdCobranzaMetodoPago()));
        // A null operation identifier shows as empty text so the error line below can be appended
        // to it.
        txtDatosAdicionales.setText(item.getIdentificadorOperacion() != null ? item.getIdentificadorOperacion() : "");

        //Se incluye el mensaje de error proveniente de la respuesta de sincronizacion
		if(item.getMsgErrorConsola().trim().length() >0)
		{
		// The sync error message goes on its own line after the operation identifier.
		txtDatosAdicionales.setText(txtDatosAdicionales.getText()+"\n"+item.getMsgErrorConsola());
		}


        // This placeholder is replaced by the datasource lookup on the next statement.
        PedidoMovil pedido=new PedidoMovil();
        //Obtendremos los datos de Pedido si es que aun se encuentra almacenado en BD local
        pedido=this.datasource.findByPrimaryKey(item.getIdMovilPedido(),this);
        
        //Nombre de cliente a mostrar
        String clienteNombre = "Genérico/Venta rápida";
       
        

        String facturaText="Sin Facturar";

        // Order status 1, 2 and 3 map to pending, delivered and cancelled (cancelled also turns
        // the text red); any other value leaves estatusText empty.
        switch (pedido.getIdEstatusPedido()) {
            case 1:
                estatusText="Pendiente por Entregar";
                break;
            case 2:
                estatusText="Entregado";
                break;
            case 3:
                txtEstatus.setTextColor(Color.RED);
                estatusText="Cancelado";
                break;
        }

        Log.d("::::::::::::::", "idCliente " + item.getIdCliente());
        // Only a positive client id triggers a lookup; otherwise the generic label stays.
        if(item.getIdCliente() > 0)
        {
            try
            {
                // The composite name on the later line overwrites the plain client name; if that
                // composite call throws, the plain name from the inner try is kept.
                ClienteMovilBO clienteMovilBO=new ClienteMovilBO(this, item.getIdCliente());
                try
                {
                    clienteNombre=clienteMovilBO.getClienteMovil().getNombreCliente();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                clienteNombre=clienteMovilBO.getNombreRazonSocialCompuesto();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        // A positive invoice id shows the server id, and adds the UUID when the invoice is stored
        // locally and its stamp JSON parses; any exception is only logged and the id line remains.
        if(pedido.getIdComprobanteFiscal() > 0)
        {
			try
			{
				facturaText="ID Factura Servidor: "+ pedido.getIdComprobanteFiscal();
				ComprobanteFiscalMovilDaoImpl comprobanteFiscalMovilDao=new ComprobanteFiscalMovilDaoImpl(this);
				ComprobanteFiscalMovil comprobanteFiscalMovil=comprobanteFiscalMovilDao.findByPrimaryKey(pedido.getIdComprobanteFiscal());
				if(comprobanteFiscalMovil!=null)
				{
					WSTimbreFiscalDigital timbreFiscalDigital=gson.fromJson(comprobanteFiscalMovil.getCfdiTimbreFiscalJson(),WSTimbreFiscalDigital.class);
					if(timbreFiscalDigital!=null)
					{
						facturaText+="\nUUID: "+timbreFiscalDigital.getUUID();
					}
				}
			}
			catch(Exception e)
			{
				Log.d(this.getClass().getSimpleName(),"Error al obtener datos de Factura relacionada: "+e.toString());
			}
		}


        txtFactura.setText(facturaText);

        txtEstatus.setText(estatusText);
        
        txtCliente.setText(clienteNombre);
     
        // Paid balance, delivery date and tentative payment date come from the order, not the
        // payment.
        txtSaldoPagado.setText(Converter.doubleToStringFormatMexico(pedido.getSaldoPagado()));
      
        txtFechaEntrega.setText(DateManage.dateToHumanReadableString(pedido.getFechaEntrega()));
        
        txtFechaCredito.setText(DateManage.dateToHumanReadableString(
				pedido.getFechaTentativaPago()));
        
/** Representa una ubicación en coordenadas estáticas, no necesita actualizarse en un onLocationChanged  */
     
     final DatosLocalizacion localizacion=new DatosLocalizacion();

       // Uses the coordinates saved with the payment itself.
       localizacion.setLatitud(item.getLatitud());
       localizacion.setLongitud(item.getLongitud());
       localizacion.setTitulo("Ubicación de Cobro");
       localizacion.setSubtitulo("Cobranza Móvil ID:"+item.getIdMovilCobranzaAbono());


//Muestra el punto geografico donde fue registrado el cobro
       
       final MapaDatos mapaDatos=new MapaDatos();
       // The map data carries exactly this one point.
       mapaDatos.getDatosLocalizacion().add(localizacion);
       
       btnMostrarMapaDireccion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent mostrarMapaActivityIntent=new Intent(CobrosListActivity.this,
						MapaOSMActivity.class);
				// The extra key is the full class name string of MapaDatos; the map screen has to
				// read it with that same key.
				mostrarMapaActivityIntent.putExtra("com.alrerix.fensmovil.vista.mapas.util.MapaDatos",
						mapaDatos);

startActivity(mostrarMapaActivityIntent);
				
			}
		});
        

        
        lblBtnCerrarPopUp.setOnClickListener(new View.OnClickListener() {

       		
        	
			public void onClick(View v) {
				// Closing only dismisses the popup; the list is not reloaded.
				popupWindow.dismiss();
			}
		});

		lblBtnEnviar.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				// Starting from an empty list means addresses from an earlier send do not carry
				// over.
				listaCorreosDestinatarios=new ArrayList<String>();
				askCorreosElectronicosDestino(item);
			}
		});

		lblBtnImprimir.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				Intent menuImpresionActivityIntent=new Intent(CobrosListActivity.this,
						MenuImpresionAbonoActivity.class);

				// The order id is added only when positive, while the payment's local id is always
				// sent so the print screen can locate the payment.
				if(item!=null)
				{
					//El primero se usa para imprimir mediante un SELECT a la BD Local
					if(item.getIdMovilPedido() > 0)
						menuImpresionActivityIntent.putExtra("id_movil_pedido",
								item.getIdMovilPedido());

					//el segundo se usa para localizar el abono destino a imprimir
					menuImpresionActivityIntent.putExtra("id_movil_cobranza",item.getIdMovilCobranzaAbono());
				}
				
				startActivity(menuImpresionActivityIntent);
			}
		});
        
        
    }

	//----------------------------------------------------------------------------
	private void askCorreosElectronicosDestino(final CobranzaAbonoMovil cobranzaAbonoMovilDto)
	{

		// Lists the addresses collected so far under the prompt, each on its own line prefixed
		// with ">>", so the user sees what will be sent.
		String destinatariosTexto="";

		for(String correoEnCaptura: listaCorreosDestinatarios)
		{
			destinatariosTexto+="\n >>"+correoEnCaptura;
		}

		final PrettyDialog inputBox = new PrettyDialog(this);

		inputBox.setTitle("Captura e-mail");
		inputBox.setMessage("Indique un correo electrónico de destino."+destinatariosTexto);
		inputBox.setIcon(
				R.drawable.pdlg_icon_info,     // icon resource
				R.color.pdlg_color_blue,      // icon tint
				new PrettyDialogCallback() {  // icon OnClick listener
					@Override
					public void onClick() {

					}
				});


		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		input.setText("");
		inputBox.setView(input);

		// "Capturar otro" adds the address only if it validates, dismisses the dialog either way,
		// and reopens it by calling this method again; after adding two addresses the message
		// shows two ">>" lines.
		inputBox.addButton(
				"Capturar otro",    // button text
				R.color.pdlg_color_white,        // button text color
				R.color.pdlg_color_green,        // button background color
				new PrettyDialogCallback() {
					@Override
					public void onClick() {

						String correo = input.getText().toString();

						if (new GenericValidator().isEmail(correo)) {
							inputBox.dismiss();
							listaCorreosDestinatarios.add(correo);
							Toast.makeText(CobrosListActivity.this, "Correo agregado!", Toast.LENGTH_SHORT).show();
						}
						else
						{
							inputBox.dismiss();
							Toast.makeText(CobrosListActivity.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();
						}


						askCorreosElectronicosDestino(cobranzaAbonoMovilDto);
					}
				}
		);


		// "Enviar ahora" adds the field's address only if it validates, then sends to everything
		// collected; an empty or invalid field with an empty list ends in the "Sin destinatarios"
		// box.
		inputBox.addButton(
				"Enviar ahora",
				R.color.pdlg_color_white,
				R.color.pdlg_color_gray,
				new PrettyDialogCallback() {
					@Override
					public void onClick() {

						String correo = input.getText().toString();

						if (new GenericValidator().isEmail(correo))
						{
							listaCorreosDestinatarios.add(correo);
							Toast.makeText(CobrosListActivity.this, "Correo agregado!", Toast.LENGTH_SHORT).show();
						}
						else
							{Toast.makeText(CobrosListActivity.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();}

						inputBox.dismiss();
						reenviarCorreoComprobante(cobranzaAbonoMovilDto, listaCorreosDestinatarios);
					}
				}
		);

		// now that the dialog is set up, it's time to show it
		inputBox.show();

	}
	
	//----------------------------------------------------------------------------

	private EditText filterText = null;

	private RelativeLayout layoutSearch;
	/**
	 * Every text change in the search box calls performSearch with the current text.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) { }
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			performSearch(s);
		}
	};


	@Override
	public void onDestroy() {
		// Any open message box is closed before the activity is torn down.
		hideLastDialog();
		super.onDestroy();
		// Detaches the watcher that was attached in initControls.
		filterText.removeTextChangedListener(filterTextWatcher);
	}
	private void hideLastDialog()
	{
		if(lastDialog!=null) {
			// Only a dialog that is still showing is hidden and dismissed.
			if (lastDialog.isShowing() == true) {
				lastDialog.hide();
				lastDialog.dismiss();
			}
		}
	}

	/**
	 * Sends only when there is at least one address and the payment has a positive server id; each
	 * failed check shows an info box stored in lastDialog.
	 */
	private void reenviarCorreoComprobante(CobranzaAbonoMovil cobranzaAbonoMovilDto, List<String>listaDestinatarios)
	{


		if (listaDestinatarios.size()> 0)
		{

			if(cobranzaAbonoMovilDto.getIdServerCobranzaAbono() > 0)
			{
				CallWsTask_ReenviaCorreoComprobantes reenviCorreoCobranzaAbono=
						new CallWsTask_ReenviaCorreoComprobantes();
				reenviCorreoCobranzaAbono.setApplicationContext(this);
				reenviCorreoCobranzaAbono.setParent_activity_id(2);

				// Marks the task to resend the payment receipt identified by its server id.
				reenviCorreoCobranzaAbono.setReenviarCobranzaAbono(true);

				reenviCorreoCobranzaAbono.setIdServerCobranzaAbono(cobranzaAbonoMovilDto.getIdServerCobranzaAbono());


				// A positive bank operation id also asks the task to resend that operation.
				if(cobranzaAbonoMovilDto.getIdOperacionBancaria()>0)
				{
                    reenviCorreoCobranzaAbono.setReenviarBancoOperacion(true);
                    reenviCorreoCobranzaAbono.setIdServerBancoOperacion(cobranzaAbonoMovilDto.getIdOperacionBancaria());
				}

				reenviCorreoCobranzaAbono.setListaCorreosDestinatarios(listaDestinatarios);
				// The task runs asynchronously; this method returns immediately.
				reenviCorreoCobranzaAbono.execute();
			}  else {
				lastDialog = MessageBox.
						infoBox(
								this,
								"Sin registro servidor",
								"El Comprobante que se intenta reenviar aun no se registra en el servidor, es necesario que esto ocurra para poder proceder a su renvio.",
								1);
				lastDialog.show();
			}

		}
		 else
		{
			lastDialog=MessageBox.infoBox(
					this,
					"Sin destinatarios",
					"No se específico ningún correo electrónico válido.",1);
			lastDialog.show();
		}
	}
	/**
	 * Update the TextView to display records count
	 */
	@Override
	protected void updateDisplayingTextView()
	{
		// The format gets three values: first shown number min(size, offset+1), last shown
		// min(adapter count, size), and the total. With 25 records and two pages loaded this gives
		// 1, 20, 25; with no records 0, 0, 0.
		textViewDisplaying.setTextColor(Color.BLACK);
		String texto = String.format(getString(R.string.navega_displayshort),
			Math.min(this.datasource.getSize(), offset + 1),
			Math.min(this.getListAdapter().getCount(), this.datasource
					.getSize()),
			this.datasource.getSize());
		textViewDisplaying.setText(texto);
		// Runs after each page load, so it also ends the progress indicator started in
		// onPreExecute.
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	/** Runs the search when the keyboard's done or search action is pressed */
	class DoneOnEditorActionListener implements TextView.OnEditorActionListener {  
	    @Override  
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
	   	// Done or Search runs the search and closes the search bar; returning true consumes the
	   	// action, any other action is left to the default handling.
	   	if(actionId == EditorInfo.IME_ACTION_DONE || actionId==EditorInfo.IME_ACTION_SEARCH){   
	    	 performSearch(filterText.getText().toString());
	    	 endSearch();
			 return true;
    	  }
    	  return false;
	    }		
	}  
	
	public void performSearch(CharSequence s) {		
	}
    
	/** Lost focus to close logic */
	class LostOnFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Hides the keyboard on every focus change of the search box, gaining or losing, since
			// hasFocus is not checked.
			InputMethodManager inputMgr = (InputMethodManager) view
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Click on the search button */
	public void btnSearch_click(View view) {
    	 performSearch(filterText.getText().toString());
    	 endSearch();
	}

	/** Close logic after search */
	private void endSearch() {
		layoutSearch.setVisibility(View.GONE);

		InputMethodManager imm = (InputMethodManager) filterText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(filterText.getWindowToken(), 0);
		// Shows the count of the field adapter followed by "encontrados".
		textViewDisplaying.setText(adapter.getCount() + " encontrados");
	}

	@Override
	public boolean onSearchRequested() {
		// Shows and focuses the search bar, then returns the platform's own result.
		layoutSearch.setVisibility(View.VISIBLE);
		filterText.requestFocus();
		return super.onSearchRequested();
	}	
	
	// clase para actualizar asíncronamente la vista de datos mediante paginación
    private class LoadNextPage extends AsyncTask<Void, Void, String>
    {
 
        /**
         * Filled on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground finishes.
         */
        private List<CobranzaAbonoMovil> newData = null;
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            loading = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try 
            {
                // simulamos un retardo en la recuperación de datos
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Log.e("PagingButtons", e.getMessage());
            }
           // Starts from the number of rows already shown and asks for up to 10; with 20 rows
           // present it requests rows from position 20.
           newData = datasource.getData(getListAdapter().getCount(), 10);
            return null;
        }
        @Override
        protected void onPostExecute(String msg) 
        {
        	@SuppressWarnings("unchecked")
            CustomArrayAdapter ca = (CustomArrayAdapter)getListAdapter();
            // actualizamos el adaptador que provee los datos
           for (CobranzaAbonoMovil data : newData) {
                // Appends the page after the rows already present, keeping the newest-first order.
                ca.add(data);
            }
            ca.notifyDataSetChanged();
             
            updateDisplayingTextView();
            // indicamos que hemos terminado la carga para la siguiente vuelta
            loading = false;
        }
    }
}
