/*
 * Shows today's collection payments in a paged list and lets the user check several of them. The
 * user then picks a reference type and stamps one shared reference on every checked item, after
 * which a web service call is started for the first pending payment. Rows reach the
 * CustomArrayAdapter in two ways: LoadNextPage appends 10 rows per run after a 500 ms pause, and
 * Search replaces the adapter contents with search results. Scroll-driven paging runs only while
 * textSearch is empty, and each task raises the inherited loading flag in onPreExecute and lowers
 * it in onPostExecute. The reference flow runs validaSeleccionados, then selectTipoReferencia,
 * then procesarReferencia_Efectivo or procesarReferencia_Documento, then almacenarReferencia, with
 * listaElegidos carrying the chosen items between these steps.
 */
package com.alrerix.fensmovil.vista.cobrar.agrupar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.AgrupacionCobranzaBO;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.listview.agrupar.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.agrupar.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.agrupar.Datasource;
import com.alrerix.fensmovil.services.servicesRetrofit.WsRegistraAbonoPedido;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AgruparReferenciasActivity extends AbstractListViewActivity
{
	private EditText	filterText				= null;
	CustomArrayAdapter	adapter					= null;
	/**
	 * Zero-based start of the range shown in the counter text; with 0, the range reads from 1
	 * whenever the datasource has rows.
	 */
	private int		    offset					= 0;
	/**
	 * Last text passed to performSearch; while it is non-empty, the scroll listener does not page
	 * in more rows.
	 */
	public String		textSearch				= "";
	/**
	 * Set by initSync so that the next LoadNextPage clears the adapter before appending, dropping
	 * rows added in between.
	 */
	private boolean		cleanData				= false;
	/**
	 * Reloaded from saved preferences by procesarReferencia_Efectivo when it is null or has no
	 * positive employee id.
	 */
	private DatosSesion	appSesion;
	private ProgressBar	progressBar;
	private RelativeLayout	layoutSearch;

	/**
	 * Payments gathered by validaSeleccionados and read by both reference dialogs;
	 * almacenarReferencia replaces it with an empty instance.
	 */
	private AgrupacionCobranzaBO listaElegidos = new AgrupacionCobranzaBO();


	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agrupar_cobros);
		
		// Works only when the application object is a DatosSesion, because the cast would fail
		// otherwise.
		appSesion = ( DatosSesion ) getApplicationContext();
		
		// Must run before updateDisplayingTextView, which reads the datasource and adapter set
		// here and the views found by initControls.
		cargarLista();
		initControls();
		
		updateDisplayingTextView();
	}
	
	@Override
	public void onResume()
	{
		// Each resume clears the list and reloads it from the first page, so edits made elsewhere
		// show up.
		super.onResume();
		// sincronizamos registros
		initSync(false);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Detaches the search watcher so text changes during teardown don't launch more Search
		// tasks.
		filterText.removeTextChangedListener(filterTextWatcher);
	}

	/**
	 * The filter string is appended to the datasource query: only rows whose fecha_abono contains
	 * today's SQL-formatted date, newest id first. The adapter starts empty and is filled by
	 * LoadNextPage.
	 */
	public void cargarLista(){
		// inicializamos el datasource con los abonos del dia
		datasource = Datasource.getInstance( this, " AND fecha_abono LIKE '%"+ DateManage.formatDateToSQL(new Date())+ "%' ORDER BY id_movil_cobranza_abono DESC");

		// Usamos nuestro nuevo Adapter
		setListAdapter(new CustomArrayAdapter(	this, R.layout.listview_custom_agrupa_referencias,
				new ArrayList<CobranzaAbonoMovil>()));

		// Asignamos el listener del scroll y luego puede cargar automaticamente mas registros  
		getListView().setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScrollStateChanged( AbsListView view, int scrollState )
			{
			}
	
			public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
			{
				// Paging is skipped while a search is active, so scrolling through results doesn't
				// append unfiltered rows after them.
				if(textSearch.equals(""))
					if( load(firstVisibleItem, visibleItemCount, totalItemCount) )
					{
						loading = true;
						// Cargamos mas registros
						new LoadNextPage().execute("");
					}
			}
		});
	}
	
	public void initControls()
	{
		// The counter view id comes from the com.alrerix.demo.fensmovil R class rather than this
		// package's R.
		textViewDisplaying = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.displaying); 
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		layoutSearch = (RelativeLayout) findViewById(R.id.layoutSearch);
		// The search bar stays hidden until onSearchRequested shows it.
		layoutSearch.setVisibility(View.GONE);
		filterText = (EditText) findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);
		filterText.setOnEditorActionListener(new DoneOnEditorActionListener());
		filterText.setOnFocusChangeListener(new LostOnFocusChangeListener());
	}
	
	/**
	 * Clears the adapter, so LoadNextPage reads an adapter count of 0 and fetches the first 10
	 * rows again.
	 */
	public void initSync(boolean syncServidor){
		((CustomArrayAdapter) getListAdapter()).clear();

		cleanData = true;

		datasource = Datasource.getInstance( this, " AND fecha_abono LIKE '%"+ DateManage.formatDateToSQL(new Date())+ "%' ORDER BY id_movil_cobranza_abono DESC");
		
		// Cargamos la primeras x registros
		new LoadNextPage().execute("");
	}

	/**
	 * Sends the first stored payment that is new or modified, skipping any whose order has
	 * error_consola=1 in pedido_movil.
	 */
	private void enviarDatos(){
        int cont=0;
        List<CobranzaAbonoMovil> listaCobranzas = new ArrayList<CobranzaAbonoMovil>();
        CobranzaAbonoMovilBO CobranzaAbonoMovilBO = new CobranzaAbonoMovilBO(AgruparReferenciasActivity.this);
        try {
            listaCobranzas = CobranzaAbonoMovilBO.findCobranzaAbonos(" AND (nuevo=1 OR modificado=1) AND not id_movil_pedido in (select id_movil_pedido from pedido_movil where error_consola=1)");
            cont = listaCobranzas.size();
        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), e.toString());
            e.printStackTrace();
            // A query failure counts as zero rows, so no web service call is made.
            cont = 0;
        }
        if(cont>0)
        {
            WsRegistraAbonoPedido mRegistraAbonoPedido = new WsRegistraAbonoPedido();
            mRegistraAbonoPedido.setApplicationContext(AgruparReferenciasActivity.this);
            mRegistraAbonoPedido.setParent_activity_id(3);
            // Only the first match is handed to the service per call, even when several payments
            // are pending.
            mRegistraAbonoPedido.setCobranzaAbonoMovilDto(listaCobranzas.get(0));
            mRegistraAbonoPedido.setSincronizacionForzadaUsuario(false);
            mRegistraAbonoPedido.execute();
        }
    }

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_agrupar_referencias, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// Handle item selection
		switch( item.getItemId() )
		{
			case R.id.menu_referencia:
				validaSeleccionados();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	public void validaSeleccionados(){
		listaElegidos = new AgrupacionCobranzaBO();
		String s = "";
		// Reads the checked flag on every row from the datasource, not only the rows loaded into
		// the adapter; the count of size+1 asks for more rows than exist.
		for(CobranzaAbonoMovil temp : datasource.getData(0, datasource.getSize()+1))
		   if(temp.isChecked()){
			   s += temp.getFolioCobranzaMovil() + "\n";
			   listaElegidos.getListaCobranzaMovil().add(temp);
		   }
		// With nothing checked, a toast is shown and no dialog opens.
		if(listaElegidos.getListaCobranzaMovil().size()>0)
			selectTipoReferencia();
		else
			Toast.makeText(this,"Debe seleccionar al menos un Folio de Cobranza para asignarle Referencia."	, Toast.LENGTH_LONG).show();
	}
	
	
	protected void selectTipoReferencia(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecciona el Tipo de Referencia para aplicar al conjunto:");

        // The position tapped indexes items_tipo_referencia, so descriptions must stay in the same
        // order: position 0 maps to 1 (cash) and position 1 maps to 2 (document).
        final CharSequence[]  items_tipo_referencia_descripcion = CobranzaAbonoMovilBO.items_tipo_referencia_descripcion;							// ! importante el orden
        // 1 = efectivo, 2 = documento
        final int[]           items_tipo_referencia			  = {1, 2};
        // Passing -1 leaves no option preselected; the first tap both chooses and closes.
        builder.setSingleChoiceItems(items_tipo_referencia_descripcion, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

            	// The chooser closes before the next dialog opens, so only one dialog is on
            	// screen.
            	dialog.dismiss();
            	
                switch (items_tipo_referencia[item]) {
                case 1:
                    procesarReferencia_Efectivo();
                   break;

                case 2:
                	procesarReferencia_Documento();
                    break;

                default:
                    Toast.makeText(getApplicationContext(), "No se eligio un tipo de Referencia v\u00e1lido", Toast.LENGTH_SHORT).show();
                    break;
                }

            }

        });

        AlertDialog alert = builder.create();
        alert.show();
    }

	protected void procesarReferencia_Efectivo(){
		final CobranzaAbonoMovilBO CobranzaAbonoMovilBO = new CobranzaAbonoMovilBO(AgruparReferenciasActivity.this);
		final DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(), AgruparReferenciasActivity.this);
		// The session is reloaded from preferences when it is missing, and again when its employee
		// id is not positive.
		if(appSesion == null)
		{
			datosSesionBO.loadPreferences();
			appSesion = datosSesionBO.getAppSesion();
		}
		if(appSesion.getIdEmpleado()<=0)
		{
			datosSesionBO.loadPreferences();
			appSesion = datosSesionBO.getAppSesion();
		}
		int idEmpleado=0;
		try
		{
			idEmpleado = appSesion.getIdEmpleado();
			// Without a positive online employee id, an active offline session supplies it; any
			// exception leaves the id at 0.
			if(idEmpleado<=0)
				if(appSesion.getDatosSesionOffLine().isSesionOffLine())
					idEmpleado = appSesion.getDatosSesionOffLine().getIdEmpleado();
		}
		catch(Exception e){}
		
		int idEmpresa=0;
		try
		{
			idEmpresa = appSesion.getDatosEmpresa()==null ? 0 : appSesion.getDatosEmpresa().getIdEmpresa();
			// An active offline session overrides the company id even when the online one is set,
			// unlike the employee id above.
			if(appSesion.getDatosSesionOffLine().isSesionOffLine())
				idEmpresa = appSesion.getDatosSesionOffLine().getIdEmpresa();
		}
		catch(Exception e){}
				
		
		// The reference is built once from the company and employee ids, so the text confirmed is
		// the one stored.
		final String referenciaEfectivo= CobranzaAbonoMovilBO.generarReferencia(idEmpresa, idEmpleado);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirmar Referencia Efectivo");
		// The message shows the selected count and the summed amount with the configured currency
		// symbol, e.g. 3 folios totalling 1500.
		builder.setMessage("\u00bfConfirma que desea aplicar la Referencia '"
				+ referenciaEfectivo
				+ "' para agrupar "
				+ listaElegidos.getListaCobranzaMovil().size()
				+ " folios con un monto de "
				+ new PermisoAplicacionMovilBO(this).getPermisosAplicacion()
						.getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(listaElegidos
						.getSumaMonto().doubleValue()) + "?");
		builder.setIcon(R.drawable.boton_cobrar);
		// Only this button stores the reference, as type 1; cancelling leaves the selection
		// untouched.
		builder.setPositiveButton("Si, aplicar",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						almacenarReferencia(1, referenciaEfectivo);
					}
				});
		builder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	protected void procesarReferencia_Documento(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("Ingresar Referencia Bancaria");
        builder.setMessage("Indique la Referencia del Documento (Boucher) para agrupar "+listaElegidos.getListaCobranzaMovil().size()+" folios con un monto de "+ new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(listaElegidos.getSumaMonto().doubleValue())+": ");

        // Set an EditText view to get user input 
        final EditText input = new EditText(this);
        // Forces capital letters as the user types the voucher reference.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        input.setText("");
        builder.setView(input);

        builder.setIcon(R.drawable.boton_cobrar);
        builder.setPositiveButton("Registrar", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {

        	String referencia = input.getText().toString();
        	// Minimum and maximum length are both 6, so "AB12CD" is accepted and "AB12C" is
        	// rejected with a toast; the dialog closes either way and must be reopened from the
        	// menu.
        	if(new GenericValidator().isValidStringMinMaxLength(referencia,
			6, 6)) {
        		dialog.dismiss();
                almacenarReferencia(2, referencia);
            }
            else{
                dialog.dismiss();
            	Toast.makeText(AgruparReferenciasActivity.this, "No se espec\u00edfico una Ficha Bancaria v\u00e1lida! \nDebe ser un campo alfanumerico de 6 caracteres", Toast.LENGTH_LONG).show();
            }
        }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

	protected void almacenarReferencia(int idTipoReferencia, String referencia)
	{
		CobranzaAbonoMovilBO CobranzaAbonoMovilBO = new CobranzaAbonoMovilBO(AgruparReferenciasActivity.this);
		
			// Each chosen payment gets the reference and modificado=1, which makes it match the
			// pending query in enviarDatos.
			for(CobranzaAbonoMovil objCobranza : listaElegidos.getListaCobranzaMovil()) 
			{
				objCobranza.setReferencia(referencia);
				objCobranza.setModificado((short) 1);
				CobranzaAbonoMovilBO.updateOrCreate(objCobranza);
			}
		
		// Clears the selection before sending, so a later menu tap starts from the checked flags
		// again.
		listaElegidos = new AgrupacionCobranzaBO();
		this.enviarDatos();
	}
	
	
	/**
	 * Actualiza el texto que indica los registros que se encuentran
	 * en el adaptador
	 */
	@Override
	protected void updateDisplayingTextView()
	{
		// Actualizamos el texto
		textViewDisplaying.setTextColor( Color.BLACK );

		// The arguments are start = min(size, offset+1), end = min(adapter rows, size) and total =
		// size; with 25 rows, 10 loaded and offset 0, the counter reads 1, 10, 25.
		String displayText = String.format(
			getString(R.string.navega_displayshort),
			Math.min(datasource.getSize(), offset + 1),
			Math.min(getListAdapter().getCount(), datasource.getSize()),
			datasource.getSize() );

		// An empty adapter shows a fixed zero range instead of the formatted text, whose start
		// would be 1 whenever the datasource has rows.
		if( getListAdapter().getCount() == 0)
		{
			textViewDisplaying.setText("0 - 0 de 0");
		}
		else
		{
			textViewDisplaying.setText( displayText );
		}
		
		// Ocultamos la barra de progreso
		progressBar.setVisibility( View.INVISIBLE );
		
	}
	
	//----------------------------------------------------------------
	// Sección de búsqueda
	//----------------------------------------------------------------
	private TextWatcher	filterTextWatcher	= new TextWatcher()
	{
		// Every keystroke starts a new Search task and updates textSearch, so paging pauses as
		// soon as text is typed.
		public void onTextChanged( CharSequence s, int start, int before, int count )
		{
			performSearch(s);
		}

		public void afterTextChanged( Editable s )
		{
		}

		public void beforeTextChanged( CharSequence s, int start, int count, int after )
		{
		}
	};

	/**
	 * Hides the search bar and keyboard and replaces the counter with a found count; any error is
	 * only logged.
	 */
	private void endSearch()
	{
		try
		{
			layoutSearch.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) filterText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(filterText.getWindowToken(), 0);
			
			// Relies on adapter, a field separate from the list's own adapter; the catch below
			// keeps a failure here from crashing the activity.
			textViewDisplaying.setText(adapter.getCount() + " encontrados");
		}
		catch(Exception e)
		{
			Log.d("ERROR", e.toString());
		}
	}

	class DoneOnEditorActionListener implements TextView.OnEditorActionListener
	{
		public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
		{
			// Only the search and done keys run the search; returning false for other actions lets
			// the editor handle them normally.
			if( actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE )
			{
				performSearch(filterText.getText().toString());
				endSearch();
				return true;
			}
			return false;
		}
	}

	class LostOnFocusChangeListener implements View.OnFocusChangeListener
	{
		public void onFocusChange( View v, boolean hasFocus )
		{
			// The keyboard is hidden on every focus change, whether the box gains or loses focus.
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public void btnSearch_click( View v )
	{
		// Same path as the search and done keys: run the search, then close the bar.
		performSearch(filterText.getText().toString());
		endSearch();
	}

	public void performSearch( CharSequence s )
	{
		// guardamos el texto buscado y lanzamos la busqueda

		textSearch = s.toString();

		// An empty string also goes through here, setting textSearch to "" and re-enabling scroll
		// paging.
		new Search(s).execute();
	}
	
	@Override
	public boolean onSearchRequested()
	{
		// Shows the search bar and focuses the box before the default search handling runs.
		layoutSearch.setVisibility(View.VISIBLE);
		filterText.requestFocus();
		
		return super.onSearchRequested();
	}

	private class LoadNextPage extends AsyncTask<String, Void, String>
	{

		private List<CobranzaAbonoMovil>	newData	= null;

		@Override
		protected void onPreExecute()
		{
			// Mostramos la barra de progreso
			progressBar.setVisibility( View.VISIBLE );
			loading = true;			
			
			super.onPreExecute();
		}

		@Override
		protected String doInBackground( String... arg0 )
		{
			try
			{
				// An interrupt during the 500 ms pause is logged and loading continues.
				Thread.sleep( 500 );
			}
			catch( InterruptedException e )
			{
				Log.e( "PagingButtons", e.getMessage() );
			}

			Log.d("#####","- "+ getListAdapter().getCount());
			// Obtenemos x registros a partir de....
			newData = datasource.getData( getListAdapter().getCount(), 10);

			return null;
		}

		@Override
		protected void onPostExecute( String result )
		{
			CustomArrayAdapter listAdapter = ( CustomArrayAdapter ) getListAdapter();

			// Applied here rather than only in initSync so rows that arrived while the reload was
			// pending are discarded.
			if( cleanData )
			{
				listAdapter.clear();
				cleanData = false;
			}
			
			for( CobranzaAbonoMovil t : newData )
			{
				listAdapter.add(t);
			}

			listAdapter.notifyDataSetChanged();
			
			updateDisplayingTextView();

			// Lowered only after the rows are in the adapter, so the scroll listener can't start
			// an overlapping page load.
			loading = false;
		}
	}

	private class Search extends AsyncTask<String, Void, String>
	{

		private List<CobranzaAbonoMovil>	newData	= null;
		private CharSequence			toFind	= null;

		public Search( CharSequence toFind )
		{
			this.toFind = toFind;
		}

		@Override
		protected void onPreExecute()
		{
			progressBar.setVisibility( View.VISIBLE );

			loading = true;

			super.onPreExecute();
		}

		@Override
		protected String doInBackground( String... arg0 )
		{
			try
			{
				Thread.sleep( 100 );
			}
			catch( InterruptedException e )
			{
				Log.e( "PagingButtons", e.getMessage() );
			}

			// Search results replace the list wholesale rather than being paged.
			newData = datasource.search(toFind);

			return null;
		}

		@Override
		protected void onPostExecute( String result )
		{
			// An empty result keeps the current rows on screen and only shows a toast.
			if( newData.size() > 0 )
			{
				CustomArrayAdapter listAdapter = ( CustomArrayAdapter ) getListAdapter();
				listAdapter.clear();

				for( CobranzaAbonoMovil b : newData )
				{
					listAdapter.add(b);
				}
				
				listAdapter.notifyDataSetChanged();
				
				String displayText = String.format(getString(R.string.navega_displayshort),
					Math.min(datasource.getSize(), offset + 1),
					Math.min(getListAdapter().getCount(), datasource.getSize()),
					datasource.getSize() );
				
				textViewDisplaying.setText( displayText );

				// Ocultamos la barra de progreso
				progressBar.setVisibility( View.INVISIBLE );
			}
			else
			{
				Toast.makeText(AgruparReferenciasActivity.this, "No se encontro ningun registro.", Toast.LENGTH_SHORT).show();
				// Restores the counter and hides the progress bar, which this branch doesn't do
				// itself.
				updateDisplayingTextView();
			}

			loading = false;
		}
	}
}
