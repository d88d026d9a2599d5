/*
 * Shows the merchandise deliveries recorded for one order, passed in as the "idPedidoMovil" extra,
 * as a list that loads ten rows per page. Each load, whether started by a resume or by scrolling,
 * runs a LoadNextPage task that reads the current adapter count as its offset, fetches the next
 * rows from a Datasource filtered on that order id, appends them, and refreshes a position
 * counter. The shared cleanData flag lets a reload ask the next task to empty the adapter before
 * it appends. Typing in the search box only records the text, and while that text is non-empty
 * scrolling stops loading more pages.
 */
package com.alrerix.fensmovil.vista.pedidos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.listview.pedidos.entregas.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.pedidos.entregas.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.pedidos.entregas.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.impresion.TkEntregaMercanciaActivity;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Entregas x pedido
 *
 */
public class EntregaPedidoListActivity extends AbstractListViewActivity {

	CustomArrayAdapter adapter = null;
    private ProgressBar progressBar;
    private RelativeLayout layoutSearch;
    private DatosSesion appSesion;
    /**
     * Never changed in this class, so the first number of the counter is always min(size, 1).
     */
    private int offset = 0;
    private EditText filterText = null;
    private String rutaFirma = "";
    private int idPedidoMovil = 0;

    /**
     * Written on every keystroke in the search box and read by the scroll listener to decide
     * whether paging is allowed.
     */
    public String textSearch = "";

    /**
     * Set by a reload and consumed, then reset, by the next LoadNextPage in onPreExecute, so old
     * rows are dropped just before new ones are added.
     */
    private boolean cleanData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_list);
        try {
        	// Falls back to -1 when the extra is missing, which still builds the filter "
        	// id_pedido=-1".
        	idPedidoMovil = getIntent().getIntExtra("idPedidoMovil", -1);
            Log.d(":::::::::::", "pedido: "+idPedidoMovil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            appSesion = (DatosSesion)getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets up the adapter and scroll paging; the first page itself is fetched by onResume,
        // which follows onCreate.
        cargarLista();
        initControls();
    }

    /**
     * Carga la informacion de la lista en el adaptador
     */
    public void cargarLista() {
        // Filters every query on the order id; initSync later swaps this for a freshly built
        // Datasource with the same filter.
        datasource = Datasource.getInstance(this," id_pedido="+idPedidoMovil);
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom, (List<TkEntregaMercanciaMovil>) new ArrayList<TkEntregaMercanciaMovil>()));
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The loading flag set here, and again in onPreExecute, is cleared only in
                // onPostExecute, giving load() a way to hold off a second page while one is in
                // flight.
                if(textSearch.equals("") && load(firstVisibleItem, visibleItemCount, totalItemCount)){
                    loading = true;
                    new LoadNextPage().execute();
                }
            }
        });
    }

    /**
     * Inicia los controles de la vista
     */
    protected void initControls(){
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        textViewDisplaying = (TextView)findViewById(com.alrerix.demo.fensmovil.R.id.displaying);//displays the number of objects that have been returned into the list view
        layoutSearch = findViewById(R.id.layoutSearch);
        layoutSearch.setVisibility(RelativeLayout.GONE);
        filterText = (EditText) findViewById(R.id.search_box);
        filterText.addTextChangedListener(filterTextWatcher);
        filterText.setOnEditorActionListener(
                new DoneOnEditorActionListener()
        );
        filterText.setOnFocusChangeListener(
                new LostOnFocusChangeListener()
        );
    }

    /**
     * Opciones del contextmenu para cada elemento de la lista
     */
    @Override
    protected QuickAction createQuickActionsAction(int position, final TkEntregaMercanciaMovil item, View v){
        final QuickAction qa = new QuickAction(v);
        // Single popup entry that opens the delivery ticket screen for the tapped row, identified
        // by its delivery id.
        qa.addActionItem( getString(R.string.submnuCliente_btn_detalles), getResources().getDrawable(R.drawable.boton_ver_mas), new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View v, QActionItem qActionitem) {
                Intent intent = new Intent(EntregaPedidoListActivity.this, TkEntregaMercanciaActivity.class);
                intent.putExtra("idEntrega",item.getIdTkEntrega());
                startActivity(intent);
                qa.dismiss();
            }

        });
        return qa;
    }
    /**
     * Runs on every resume, so returning from the ticket screen reloads the list from the first
     * page.
     */
    public void updAll(){
        ((CustomArrayAdapter)this.getListAdapter()).clear();
        cleanData = true;
        initSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updAll();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void initSync() {
        datasource = null;
        ((CustomArrayAdapter)this.getListAdapter()).clear();
        // A new Datasource per sync means data changed elsewhere is read again instead of reusing
        // the one from cargarLista.
        datasource = new Datasource(EntregaPedidoListActivity.this," id_pedido="+idPedidoMovil);
        cleanData = true;
        new LoadNextPage().execute();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        filterText.removeTextChangedListener(filterTextWatcher);
    }

    @Override
    protected void updateDisplayingTextView() {
        textViewDisplaying.setTextColor(Color.BLACK);
        // Arguments are first shown, last shown and total; with 25 matching rows and 10 loaded
        // they are 1, 10 and 25.
        String str = String.format(getString(R.string.navega_displayshort),
                Math.min(datasource.getSize(), offset + 1),
                Math.min(getListAdapter().getCount(), datasource.getSize()),
                datasource.getSize());
        // An empty adapter overrides the formatted text, since the first argument would otherwise
        // be min(size, 1).
        if(this.getListAdapter().getCount() == 0){
            textViewDisplaying.setText("0 - 0 de 0");
        }else{
            textViewDisplaying.setText(str);
        }
        // Also called from endSearch, so the spinner is hidden here as well as in the task.
        progressBar.setVisibility(View.INVISIBLE);
    }

    private class LoadNextPage extends AsyncTask<String, Void, String> {
        /**
         * Stays null if getData throws, in which case onPostExecute adds nothing but still
         * refreshes the counter.
         */
        private List<TkEntregaMercanciaMovil> newData = null;
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            loading = true;
            CustomArrayAdapter adapter = (CustomArrayAdapter) EntregaPedidoListActivity.this.getListAdapter();
            if(cleanData){
                adapter.clear();
                cleanData = false;
            }
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // Short pause before querying; an interruption is only logged and the fetch still
                // runs.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Log.e("PagingButtons", e.getMessage());
            }
            try {
                // Uses the number of rows already in the adapter as the offset: with 20 shown it
                // asks for 10 rows starting at 20.
                newData = datasource.getData( EntregaPedidoListActivity.this.getListAdapter().getCount(), 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                CustomArrayAdapter adapter = (CustomArrayAdapter) EntregaPedidoListActivity.this.getListAdapter();
                if(newData != null){
                    for(TkEntregaMercanciaMovil item: newData){
                        adapter.add(item);
                    }
                }
                // Runs even when no rows arrived, so the counter and the loading flag are always
                // reset after a fetch.
                adapter.notifyDataSetChanged();
                updateDisplayingTextView();
                loading = false;
                progressBar.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                Log.d("Error:"+this.getClass().toString(), e.toString());
            }
        }
    }

    class LostOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Hides the keyboard on any focus change of the search box, both gaining and losing
            // focus.
            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only Done and Search keyboard actions end the search; returning false for others
            // lets the default handling run.
            if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                performSearch(filterText.getText().toString());
                endSearch();
                return true;
            }
            return false;
        }
    }

    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {

        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Records the text on each change; nothing in this class filters the adapter from it.
            performSearch(s);
        }
    };

    /**
     * Closes the search bar and keyboard; failures while updating the counter are only logged.
     */
    private void endSearch() {
        try {
            layoutSearch.setVisibility(RelativeLayout.GONE);
            InputMethodManager imm = (InputMethodManager)filterText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(filterText.getWindowToken(), 0);
            textViewDisplaying.setText(adapter.getCount() + " encontrados");
        } catch (Exception e) {
            Log.d("ERROR",e.toString());
        }
    }

    /**
     * Evento para realizar busqueda
     */
    public void btnSearch_click(View view) {
        this.performSearch(filterText.getText().toString());
        this.endSearch();
    }

    public void performSearch(CharSequence s) {
        textSearch = s.toString();
    }

    @Override
    public boolean onSearchRequested() {
        // Reveals the search bar, which initControls starts hidden, and focuses the box before the
        // default search handling.
        layoutSearch.setVisibility(RelativeLayout.VISIBLE);
        filterText.requestFocus();
        return super.onSearchRequested();
    }

}
