/*
 * Builds a vertical list of gift offers read from the local database, with the end-date filter
 * applied in the query each time fillResetRecycler runs. The sync item creates a WsGetOfertas and
 * sets its context and PARENT_ACTIVITY_LISTA as parent id before calling execute. The order
 * matters because the task uses these values once it runs.
 */
package com.alrerix.fensmovil.vista.productos.ofertas;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.OfertaRegaloDaoImpl;
import com.alrerix.fensmovil.listview.ofertas.OfertasAdapter;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetOfertas;
import com.alrerix.fensmovil.util.DateManage;

import java.util.Date;

/**
 * Gift offers in force (end date today or later) with the employee's gifts left; the sync menu
 * downloads them again and WsGetOfertas calls back fillResetRecycler.
 */
public class ListaOfertasActivity extends AppCompatActivity {

    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_ofertas);
        recycler = (RecyclerView) findViewById(R.id.rvOfertas);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        fillResetRecycler();
    }

    /** Reads the offers in force again and shows them. */
    public void fillResetRecycler() {
        // The comparison goes through DATE() on both sides, so only the day counts and an offer
        // ending today stays listed all day. For example, an offer whose FECHA_FIN is yesterday at
        // any hour is left out. Today's date is formatted by DateManage.dateToSQLDate and placed
        // in the WHERE text.
        recycler.setAdapter(new OfertasAdapter(new OfertaRegaloDaoImpl(this).findByDynamicWhere(
                " DATE(FECHA_FIN) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "')"), this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same menu resource as the tax list; only the item with id menu_sync is handled
        // below.
        getMenuInflater().inflate(R.menu.activity_impuestos_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sync) {
            // The context and parent id must be set before execute, since the task reads them when
            // it runs.
            WsGetOfertas ws = new WsGetOfertas();
            ws.setApplicationContext(this);
            ws.setParent_activity_id(WsGetOfertas.PARENT_ACTIVITY_LISTA);
            ws.execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
