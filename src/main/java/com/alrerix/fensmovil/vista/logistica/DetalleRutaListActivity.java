/*
 * Lists the marker points of one route, taken from a serialized RutaMovil extra, loading them ten
 * at a time from a Datasource filtered by that route's id. A scroll listener asks the inherited
 * load check whether more rows are needed and, while the search text is empty, starts
 * LoadNextPage. LoadNextPage fetches at an offset equal to the adapter's current count and appends
 * the rows on the UI thread. onResume swaps in a new Datasource and starts another page load. A
 * quick action on a point opens the linked client's detail screen, looks up a linked prospect, or
 * reports that the point has no link.
 */
package com.alrerix.fensmovil.vista.logistica;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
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
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProspectoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.dto.RutaMarcadorMovil;
import com.alrerix.fensmovil.dto.RutaMovil;
import com.alrerix.fensmovil.listview.rutas.marcadores.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.rutas.marcadores.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.rutas.marcadores.Datasource;
import com.alrerix.fensmovil.vista.clientes.DetalleClienteProActivity;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DetalleRutaListActivity extends AbstractListViewActivity {

	private EditText filterText = null;
	private ProgressDialog dialog;
	CustomArrayAdapter adapter = null;
	private int offset = 0;
	public String textSearch = "";
	private RelativeLayout layoutSearch;
	private RutaMovil rutaMovil;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rutas_list);

		try {
			// The intent must carry the RutaMovil extra, because the Datasource filters built
			// below and in initSync read rutaMovil's id.
			rutaMovil = (RutaMovil) getIntent().getSerializableExtra(
					RutaMovil.class.getCanonicalName());
			setTitle("Puntos de ruta " + rutaMovil.getNombreRuta());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Paging
		if (datasource == null)
			datasource = Datasource.getInstance(this, " id_ruta = "
					+ rutaMovil.getIdRuta());

		// The adapter starts empty, so the first LoadNextPage runs with offset 0.
		setListAdapter(new CustomArrayAdapter(this,
				R.layout.listview_custom_rutas, new ArrayList()));

		// Añadiendo evento de scroll
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//Condicion para determinar si hay texto en el control de busqueda
				if (textSearch.equals("")) {
					// loading is set here, set again in onPreExecute, and cleared only in
					// onPostExecute. Scroll paging runs only while textSearch is empty.
					boolean load = DetalleRutaListActivity.this.load(
							firstVisibleItem, visibleItemCount, totalItemCount);
					if (load) {
						loading = true;
						new LoadNextPage().execute();
					}
				}

			}
		});
		
		initControls();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume builds a fresh Datasource and fetches a page without clearing the adapter.
		// With 20 rows already listed, the fetch starts at offset 20 and appends after them.
		initSync(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the watcher added in initControls.
		filterText.removeTextChangedListener(filterTextWatcher);
	}

	public void initSync(boolean SyncServidor) {
		datasource = new Datasource(this, " id_ruta = " + rutaMovil.getIdRuta());
		new LoadNextPage().execute();
	}

	@Override
	protected QuickAction createQuickActions(final int position, final RutaMarcadorMovil item, View v) {
		final QuickAction qa = new QuickAction(v);
		qa.addActionItem(getString(R.string.submnuCliente_btn_detalles),
				getResources().getDrawable(R.drawable.boton_ver_mas),
				new QActionItem.QActionClickListener() {
					@Override
					public void onClick(View v, final QActionItem qActionitem) {

						qa.dismiss();
						//Cargando el cliente o prospecto ligado al punto
						if (item.getIdCliente() > 0) {
							// The client is the first row matching id_server_cliente. If there is
							// no match, get(0) throws, and the catch turns that into the long
							// toast.
							try {
								//Obteniendo el cliente desde la base de datos SQLite
								ClienteMovilDaoImpl clienteMovilDaoImpl = new ClienteMovilDaoImpl(
										DetalleRutaListActivity.this);
								ClienteMovil clienteMovil = clienteMovilDaoImpl
										.findByDynamicWhere(" id_server_cliente="
												+ item.getIdCliente(), false)
										.get(0);
								//Llama al cliente seleccionado
								Intent intent = new Intent(DetalleRutaListActivity.this,
										DetalleClienteProActivity.class);
								intent.putExtra(ClienteMovil.class
										.getCanonicalName(), clienteMovil);
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(
										DetalleRutaListActivity.this,
										"Error al cargar al cliente relacionado, revise que el cliente se tenga asignado y la lista de clientes está actualizada",
										Toast.LENGTH_LONG).show();
							}
						} else if (item.getIdProspecto() > 0) {
							// The prospect is matched on id_server_prospecto using the same
							// first-row rule, and a missing record reaches this catch's toast.
							try {
								ProspectoMovilDaoImpl prospectoMovilDaoImpl = new ProspectoMovilDaoImpl(
										DetalleRutaListActivity.this);
								//Recuperando el prospecto desde la base de datos SQLite
								ProspectoMovil prospectoMovil = prospectoMovilDaoImpl
										.findByDynamicWhere(
												" id_server_prospecto="
														+ item.getIdProspecto())
										.get(0);
								

							} catch (Exception e) {
								Toast.makeText(
										DetalleRutaListActivity.this,
										"Error al cargar al prospecto relacionado",
										Toast.LENGTH_LONG).show();
							}
						} else {
							// Reached when neither the client id nor the prospect id is positive.
							Toast.makeText(DetalleRutaListActivity.this, "El punto seleccionado no está ligado a un cliente o prospecto", Toast.LENGTH_SHORT).show();
						}

					}
				});

		return qa;
	}

	/**
	 * Every text change goes to performSearch; beforeTextChanged and afterTextChanged do nothing.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			performSearch(s); // Metodo que realiza la busqueda

		}
	};

	// Inicializa los controles de la vista
	public void initControls() {
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		textViewDisplaying = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.displaying);
		layoutSearch  = (RelativeLayout)findViewById(R.id.layoutSearch);
		// The search bar starts hidden, and onSearchRequested is what makes it visible.
		layoutSearch.setVisibility(View.GONE);
		filterText = (EditText) findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);
		filterText.setOnEditorActionListener(new DoneOnEditorActionListener());
		filterText.setOnFocusChangeListener(new LostOnFocusChangeListener());
	}
	
	/**
	 * Hides the soft keyboard on every focus change, whether the field gains or loses focus.
	 */
	class LostOnFocusChangeListener implements View.OnFocusChangeListener {
		 @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            InputMethodManager imm =  (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        }
	}

	// Método para realizar la busqueda en el control
	class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only Done or Search finishes the search and consumes the action; any other action
			// returns false and gets default handling.
			if ((actionId == EditorInfo.IME_ACTION_DONE)
					|| (actionId == EditorInfo.IME_ACTION_SEARCH)) {
				performSearch(filterText.getText().toString());
				endSearch();
				return true;
			}
			return false;
		}
	}

	/**
	 * Any exception is logged rather than rethrown, and the steps after the failing one are
	 * skipped.
	 */
	private void endSearch() {
		try {
			layoutSearch.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) filterText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(filterText.getWindowToken(), 0);
			textViewDisplaying.setText(adapter.getCount() + " encontrados");
		} catch (Exception e) {
			Log.d("ERROR", e.toString());
		}
	}

	/**
	 * Re-applies the stored search text, then closes the bar and updates the count text.
	 */
	public void btnSearch_click(View v) {
		performSearch(textSearch);
		endSearch();
	}

	/**
	 * Only records the text. A non-empty value stops scroll paging, and the list contents are not
	 * filtered here.
	 */
	public void performSearch(CharSequence s) {
		textSearch = s.toString();

	}
	
	@Override
    public boolean onSearchRequested(){

        // Shows the bar and focuses the field before the default search handling runs.
        layoutSearch.setVisibility(View.VISIBLE);
        filterText.requestFocus();
        return super.onSearchRequested();
    }

	private class LoadNextPage extends AsyncTask<String, Void, String> {

		private List<RutaMarcadorMovil> newData = null;

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			loading = true;
			super.onPreExecute();
		}

		protected String doInBackground(String... args) {

			try {
				// Waits 200 ms before querying; an interrupt is only logged and the fetch still
				// runs.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Log.e("PagingButtons", e.getMessage());
			}

			// Page size is 10 and the offset is the current row count. For example, with 30 rows
			// shown this requests rows 30 to 39.
			newData = datasource.getData(getListAdapter().getCount(), 10);
			return null;
		}

		/**
		 * Runs on the UI thread. It appends the new rows, refreshes the count text, and clears
		 * loading so a later scroll can trigger the next page.
		 */
		protected void onPostExecute(String result) {
			CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
			for (RutaMarcadorMovil data : newData) {
				adapter.add(data);
			}
			adapter.notifyDataSetChanged();
			updateDisplayingTextView();
			loading = false;
			if(progressBar!=null){
				progressBar.setVisibility(View.INVISIBLE);
			}

		}

	}

}
