/*
 * Shows the taxes stored in the local database in a vertical RecyclerView, and starts a
 * WsGetImpuestos download tagged with this list as its parent in two cases: when the local table
 * is empty on first display, or when the user picks sync. fillAdapter builds a new adapter on
 * every call, so refreshing after a download simply replaces the old one.
 */
package com.alrerix.fensmovil.vista.productos.impuestos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.listview.impuestos.ImpuestoAdapter;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetImpuestos;

/**
 * Taxes of the company as stored on the device; the sync menu downloads them again
 * (WsGetImpuestos calls back fillAdapter when they are stored).
 */
public class ImpuestosList extends AppCompatActivity {

    /**
     * fillAdapter depends on this being set, which onCreate does before the first call.
     */
    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impuestos_list);
        recycler = (RecyclerView) findViewById(R.id.rvImpuestos);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        fillAdapter();
        // fillAdapter has just set the adapter, so getAdapter is not null here. An empty local
        // table starts one automatic download; a non-empty one shows only stored data until sync
        // is chosen.
        if (recycler.getAdapter().getItemCount() == 0) {
            new WsGetImpuestos(this, WsGetImpuestos.Companion.getPARENT_ACTIVITY_IMPUESTOS_LIST()).execute();
        }
    }

    /** Shows the stored taxes. */
    public void fillAdapter() {
        // A new DAO and adapter are created per call, so each call re-reads the whole table.
        recycler.setAdapter(new ImpuestoAdapter(new ImpuestoMovilDaoImpl(this).findAll(), this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_impuestos_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sync) {
            new WsGetImpuestos(this, WsGetImpuestos.Companion.getPARENT_ACTIVITY_IMPUESTOS_LIST()).execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
