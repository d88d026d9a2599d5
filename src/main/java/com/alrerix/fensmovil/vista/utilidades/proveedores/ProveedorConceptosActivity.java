/*
 * Lists the ProveedorConceptoMovil records of one supplier, whose id arrives as the idProveedor
 * intent extra, and offers adding a new entry or opening an entry's details. A Datasource scoped
 * by that supplier id feeds the inner LoadNextPage task, which reads up to 100 rows in the
 * background and then replaces the adapter's contents on the main thread. The datasource and
 * loading fields come from the base list activity, and loading is true while a task runs. onCreate
 * and onResume each set a fresh adapter and datasource before starting a load.
 */
package com.alrerix.fensmovil.vista.utilidades.proveedores;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ProveedorMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProveedorConceptoMovil;
import com.alrerix.fensmovil.dto.ProveedorMovil;
import com.alrerix.fensmovil.listview.proveedores.productos.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.proveedores.productos.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.proveedores.productos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.ArrayList;
import java.util.List;

public class ProveedorConceptosActivity extends AbstractListViewActivity {

    private ProgressBar progressBar;
    private DatosSesion appSesion;
    private int idProveedor;
    TextView lblAgregar;

    private QuickAction qa;
    /**
     * Private and never changed in this class, so every load starts at row 0.
     */
    private int offset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_proveedor_producto_list);

        try {
            // Defaults to 0 when the extra is absent.
            idProveedor = this.getIntent().getIntExtra("idProveedor", 0);
            // Any failure, such as an empty result making get(0) throw, is ignored and the
            // activity keeps its default title.
            String titulo = ((ProveedorMovil) new ProveedorMovilDaoImpl(this).findByDynamicWhere(" id_movil_proveedor="+idProveedor).get(0)).getRazonSocial();
            setTitle(titulo);
        } catch (Exception ignored) {
        }

        registerForContextMenu(getListView());
        initControls();
        appSesion = (DatosSesion) getApplicationContext();
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_productos, new ArrayList<>()));

        datasource = new Datasource(this, " id_movil_proveedor="+idProveedor);
        new ProveedorConceptosActivity.LoadNextPage().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // Each resume builds a new empty adapter and datasource and reloads, so the list
            // reflects rows added or changed in the screens this one opens.
            CustomArrayAdapter adapter = new CustomArrayAdapter(this, R.layout.listview_custom_productos, new ArrayList<>());
            setListAdapter(adapter);
            adapter.clear();
            datasource = new Datasource(this, " id_movil_proveedor="+idProveedor);
            new ProveedorConceptosActivity.LoadNextPage().execute();
        } catch (Exception e) {
        }
    }

    @Override
    protected void updateDisplayingTextView() {
        // Called once a load has finished, to hide the progress bar shown in onPreExecute.
        progressBar.setVisibility(View.INVISIBLE);

    }

    public void initControls() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        lblAgregar = (TextView) findViewById(R.id.lblAgregar);

    }

    public void btnAgregar_click(View v){
        // Passes the current supplier id so the new entry is created for this supplier.
        Intent i = new Intent(this, NuevoProductoProveedorActivity.class);
        i.putExtra("idProveedor", idProveedor);
        startActivity(i);
    }

    private class LoadNextPage extends AsyncTask<String, Void, String> {
        private List<ProveedorConceptoMovil> newData = null;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            ProveedorConceptosActivity.this.loading = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The background step waits one second before querying; if interrupted it logs the
                // message and still runs the query.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e("PagingButtons", e.getMessage());
            }
            // Reads at most 100 rows starting at offset, which is always 0 here.
            newData = datasource.getData(offset, 100);
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            CustomArrayAdapter listAdapter = (CustomArrayAdapter) ProveedorConceptosActivity.this.getListAdapter();
            // Clearing first makes each load replace the list instead of appending to it.
            listAdapter.clear();

            for (ProveedorConceptoMovil c : newData) {
                listAdapter.add(c);
            }
            listAdapter.notifyDataSetChanged();

            updateDisplayingTextView();
            ProveedorConceptosActivity.this.loading = false;

            // Enables the add label once data has loaded.
            lblAgregar.setEnabled(true);
        }
    }

    @Override
    protected QuickAction createQuickActions(final int position, final ProveedorConceptoMovil item, final View v) {
        // Kept in a field so the action's click listener can dismiss this popup after starting the
        // detail screen.
        qa = new QuickAction(v);

        qa.addActionItem(
                getString(R.string.submnuCliente_btn_detalles),
                getResources().getDrawable(R.drawable.boton_ver_mas),
                new QActionItem.QActionClickListener() {

                    @Override
                    public void onClick(View v,
                                        QActionItem qActionitem) {
                        Intent i = new Intent(ProveedorConceptosActivity.this, DetalleProveedorProductoActivity.class);
                        // The detail screen receives the tapped item's idMovilProveedorProducto
                        // under the key "idMovilProvProd".
                        i.putExtra("idMovilProvProd", item.getIdMovilProveedorProducto());
                        startActivity(i);
                        qa.dismiss();
                    }
                });

        return qa;
    }
}
