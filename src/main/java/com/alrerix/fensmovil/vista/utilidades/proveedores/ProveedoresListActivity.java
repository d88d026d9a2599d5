/*
 * Shows a scrolling list of active suppliers (rows with id_estatus=1) read from a local
 * datasource, loads it ten rows at a time, and can filter it by text. Rows are loaded in pages by
 * LoadNextPage, and text searches run in Search; both run off the UI thread and set the shared
 * loading flag while they work. Each time the screen resumes, the list is cleared and rebuilt, and
 * a server download is started when forced from the menu or when local data is empty. A menu also
 * offers a new supplier, and a long-press popup per row opens its details or its products.
 */
package com.alrerix.fensmovil.vista.utilidades.proveedores;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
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
import com.alrerix.fensmovil.dto.ProveedorMovil;
import com.alrerix.fensmovil.listview.proveedores.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.proveedores.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.proveedores.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_GetProveedoresData;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.ArrayList;
import java.util.List;

public class ProveedoresListActivity extends AbstractListViewActivity {

    /**
     * Application object cast to DatosSesion; onCreate fills it.
     */
    private DatosSesion appSesion;
    private ProgressBar progressBar;
    private RelativeLayout layoutSearch;
    private EditText filterText = null;
    CustomArrayAdapter adapter = null;
    private QuickAction qa;
    private int offset = 0;
    /**
     * Current filter text; while it is non-empty, scrolling loads no further pages, so paging
     * never mixes extra rows into search results.
     */
    public String textSearch = "";
    /**
     * Automatic-download attempts made while the local list is empty; it caps retries at three and
     * is reset by a manual sync.
     */
    private int intentosSyncErrorServidor = 0;
    /**
     * When true, the next finished page load empties the list and discards its own rows instead of
     * appending them.
     */
    private boolean cleanData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Proveedores");
        setContentView(R.layout.activity_proveedores_list);

        appSesion = (DatosSesion) getApplicationContext();

        // cargarLista must run first because it installs the adapter that initSync casts and
        // clears on resume.
        cargarLista();
        initControls();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a new-supplier or detail screen rebuilds the
        // list from the datasource.
        initSync(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_proveedor_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_sync:
                initSync(true);
                return true;

            case R.id.menu_nuevo:
                dialogoEligeTipoNuevo();
                return true;

            case R.id.menu_buscar:
                onSearchRequested();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks which kind of new supplier to create: the positive button ("Normal") opens the full
     * form, and the negative button ("Exprés") opens the express form. Each button closes the
     * dialog before starting its screen.
     */
    protected void dialogoEligeTipoNuevo() {
        final Dialog             dialog;
        
        MessageBox mb = new MessageBox(this);
        
        dialog = mb.questionBox("Tipo de Alta", "¿Qué tipo de alta deseas efectuar?", 2,"Normal","Exprés");

        mb.setListenerButtonPositive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ProveedoresListActivity.this, NuevoProveedorActivity.class);
                startActivity(intent);
            }
        });
        
        mb.setListenerButtonNegative(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ProveedoresListActivity.this, NuevoProveedorExpressActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }
            
    /**
     * Rebuilds the list from a fresh datasource and decides whether to download from the server.
     * Example, with local data empty and no manual sync: the first resume gives counter 1 and
     * downloads, the second gives 2 and downloads, and the third gives 3 and stops trying. A
     * manual sync sets the counter to 0, which becomes 1 when data is empty, so the count starts
     * over.
     */
    public void initSync(boolean syncServidor) {

        ((CustomArrayAdapter) getListAdapter()).clear();
        this.datasource = new Datasource(this, " id_estatus=1 ");
        
        if (syncServidor)
            intentosSyncErrorServidor = 0;

        if (datasource.getSize() <= 0)
            intentosSyncErrorServidor++;

        // The first page loads from local data at once, before any download.
        new LoadNextPage().execute();

        if (syncServidor || ( datasource.getSize() <= 0 && intentosSyncErrorServidor < 3)) {
            
        	Log.d(":::::::::", "Entra 1");
            // Any exception from the offline check or from starting the download is caught and
            // discarded, so the local list still shows.
            try {
            	Log.d(":::::::::", "Entra 2");
                 Log.d(":::::::::", "Entra 3"); 
                 // Trabajando fuera de línea: no se sincroniza con el servidor
                 if( getAdministracion().getTrabajarFueraLinea() == 1 ){
                     Log.d(":::::::::", "Entra 4");
                 }else{
                	 Log.d(":::::::::", "Entra 5");
             		CallWsTask_GetProveedoresData sync = new CallWsTask_GetProveedoresData();
             		sync.setApplicationContext(this);
             		sync.execute();
                 }
            } catch (Exception e) {
 
            }
        }

    }

    /**
     * Binds the views used by the paging, counter and search code; the search bar starts hidden
     * until onSearchRequested shows it.
     */
    protected void initControls() {
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        this.textViewDisplaying = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.displaying);

        layoutSearch = (RelativeLayout) findViewById(R.id.layoutSearch);
        layoutSearch.setVisibility(View.GONE);

        filterText = (EditText) findViewById(R.id.search_box);
        filterText.addTextChangedListener(filterTextWatcher);
        filterText.setOnEditorActionListener(new DoneOnEditorActionListener());
        filterText.setOnFocusChangeListener(new LostOnFocusChangeListener());

    }

    /**
     * Installs an empty adapter, then a scroll listener that asks the base class's load check
     * whether the end is near and, if so, starts the next page.
     */
    public void cargarLista() {
        this.datasource = Datasource.getInstance(this, " id_estatus=1 ");

        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom, new ArrayList<ProveedorMovil>()));

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (textSearch.equals(""))
                    if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                        // Set before execute so that further scroll events do not start a second
                        // page while this one runs.
                        loading = true;
                        new LoadNextPage().execute();
                    }

            }
        });
    }

    /**
     * Fills the "showing x - y of n" counter and hides the progress bar. Example with 25 stored
     * rows, offset 0 and 10 in the adapter: the arguments are min(25, 1)=1, min(10, 25)=10 and 25.
     * An empty adapter always shows "0 - 0 de 0".
     */
    @Override
    protected void updateDisplayingTextView() {
        textViewDisplaying.setTextColor(Color.BLACK);

        String s = String.format(getString(R.string.navega_displayshort),
                Math.min(this.datasource.getSize(), offset + 1),
                Math.min(this.getListAdapter().getCount(), this.datasource.getSize()),
                this.datasource.getSize());

        if (this.getListAdapter().getCount() == 0)
            this.textViewDisplaying.setText("0 - 0 de 0");
        else
            this.textViewDisplaying.setText(s);

        progressBar.setVisibility(View.INVISIBLE);

    }

    /**
     * Builds the row popup with two actions; both pass the row's mobile supplier id as extra
     * "idProveedor" and close the popup after starting their screen.
     */
    @Override
    protected QuickAction createQuickActions(final int position, final ProveedorMovil item, View v) {
        qa = new QuickAction(v);
        qa.addActionItem(getString(R.string.submnuCliente_btn_detalles), getResources().getDrawable(R.drawable.boton_ver_mas), new QActionItem.QActionClickListener() {

            @Override
            public void onClick(View v, QActionItem qActionitem) {
                Intent intent = null;
                intent = new Intent(ProveedoresListActivity.this, DetalleProveedorActivity.class);
                Log.d(":::::::::::", "Val: " + item.getNumeroProveedor() + " - " + item.getRazonSocial());
                intent.putExtra("idProveedor", item.getIdMovilProveedor());
                startActivity(intent);
                qa.dismiss();
            }
        });
        
        qa.addActionItem("Agregar producto", getResources().getDrawable(R.drawable.boton_agregar), new QActionItem.QActionClickListener() {

            @Override
            public void onClick(View v, QActionItem qActionitem) {
                Intent intent = null;
                intent = new Intent(ProveedoresListActivity.this, ProveedorConceptosActivity.class);
                intent.putExtra("idProveedor", item.getIdMovilProveedor());
                startActivity(intent);
                qa.dismiss();
            }
        });

        return qa;

    }

    /**
     * Hides the search bar and keyboard and shows the found count; any exception is only logged.
     */
    private void endSearch(){
        
        try {

            layoutSearch.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager) filterText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(filterText.getWindowToken(), 0);
            textViewDisplaying.setText(adapter.getCount() + " encontrados");
        } catch (Exception e) {
            Log.d("ERROR", e.toString());
        }

    }
    
    /**
     * Searches again with the last typed text, then closes the search bar.
     */
    public void btnSearch_click(View v) {
        performSearch(this.textSearch);
        endSearch();
    }

    /**
     * Stores the text before starting the task, so the scroll listener stops paging while a filter
     * is active.
     */
    public void performSearch(CharSequence s) {
        this.textSearch = s.toString();
        Search search = new Search(s);
        search.execute();
    }
    
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Every keystroke starts a new Search task, so results follow the text as it is typed.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            performSearch(s);
        }

    };

    @Override
    public boolean onSearchRequested() {
        layoutSearch.setVisibility(View.VISIBLE);
        filterText.requestFocus();
        return super.onSearchRequested();
    }

    /**
     * Hides the soft keyboard on every focus change of the search box, both when it gains focus
     * and when it loses it.
     */
    class LostOnFocusChangeListener implements View.OnFocusChangeListener {

        public void onFocusChange(View v, boolean hasFocus) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {

        /**
         * Done and Search keys both run the search and close the bar; returning true consumes the
         * key, and other actions return false to keep default handling.
         */
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                
                performSearch(filterText.getText().toString());
                endSearch();
                return true;

            }
            return false;
        }
    }

    /**
     * Filters the datasource in the background by the given text and puts the matches into the
     * list.
     */
    private class Search extends AsyncTask<String, Void, String> {

        private List<ProveedorMovil> newData = null;
        private CharSequence toFind;

        public Search(CharSequence toFind) {
            this.toFind = toFind;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            loading = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Log.e("PagingButtons", e.getMessage());
            }

            // Runs on the worker thread; the adapter is only touched later in onPostExecute on the
            // UI thread.
            newData = datasource.search(toFind);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // With no match the current list is kept and only a toast plus a counter refresh are
            // shown, so an empty result never blanks the screen.
            if (newData.size() > 0) {
                CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
                adapter.clear();
                for (ProveedorMovil s : newData)
                    adapter.add(s);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(ProveedoresListActivity.this, "No se encontro ningun registro.", Toast.LENGTH_SHORT).show();
                updateDisplayingTextView();
            }

            loading = false;

        }
    }

    /**
     * Appends the next page of up to ten suppliers to the list.
     */
    private class LoadNextPage extends AsyncTask<String, Void, String> {

        private List<ProveedorMovil> newData = null;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            loading = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Log.e("PagingButtons", e.getMessage());
            }

            // The start index is the adapter's current row count, so each page continues where the
            // last ended; after initSync clears the adapter it starts again at 0.
            newData = datasource.getData(getListAdapter().getCount(), 10);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
            
            // Clearing newData too means nothing from this page is appended, leaving the list
            // empty until the next load.
            if ( cleanData ) {
                adapter.clear();
                newData.clear();
                cleanData = false;
            }
            
            for (ProveedorMovil s : newData)
                adapter.add(s);
            adapter.notifyDataSetChanged();

            // The counter is refreshed after the rows are added so its counts include this page.
            updateDisplayingTextView();
            loading = false;
        }
    }

}
