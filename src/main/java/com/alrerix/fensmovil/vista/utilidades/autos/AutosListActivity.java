/*
 * Pages the locally stored vehicles, ordered by alias, into the list through the base class's
 * scroll-driven loader. The vehicles are downloaded from the server when the table is empty or
 * when the menu asks. Each vehicle's quick actions lead either to a dialog that collects a fuel
 * load or straight to a check registration. Both paths build a record and save it through its
 * business object, then start a task that sends that record unless the account works offline.
 * upAll is the reload path used by onCreate and by the download task's callback.
 */
package com.alrerix.fensmovil.vista.utilidades.autos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.AutoCargaCombustibleMovilBO;
import com.alrerix.fensmovil.bo.AutoRegistroCheckMovilBO;
import com.alrerix.fensmovil.dto.AutoCargaCombustibleMovil;
import com.alrerix.fensmovil.dto.AutoMovil;
import com.alrerix.fensmovil.dto.AutoRegistroCheckMovil;
import com.alrerix.fensmovil.listview.autos.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.autos.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.autos.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_GetAutosByEmpleado;
import com.alrerix.fensmovil.services.CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado;
import com.alrerix.fensmovil.services.CallWsTask_InsertaActualizaAutoRegistroCheckByEmpleado;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.ArrayList;
import java.util.Date;

/**
 * Vehicle list: the employee's vehicles stored on the device, downloaded from the server
 * (CallWsTask_GetAutosByEmpleado calls upAll back). A vehicle's quick actions register a fuel load
 * or a check, stored locally and sent to the server.
 */
public class AutosListActivity extends AbstractListViewActivity {

    /**
     * Selects every vehicle row sorted by alias; onCreate and every reload share it, so the order
     * never differs between them.
     */
    private static final String FILTRO = " id_movil_auto>0 ORDER BY alias ASC ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Vehículos");
        setContentView(R.layout.activity_autos_list);
        textViewDisplaying = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.displaying);
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_autos, new ArrayList<AutoMovil>()));
        // Setting the scroll listener calls onScroll at once, and load() reads the datasource.
        datasource = new Datasource(this, FILTRO);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each scroll event asks load() whether more rows are due, and a page task starts
                // only then, with loading raised first.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    new SiguientePagina().execute();
                }
            }
        });
        // upAll replaces the datasource built above and starts the first page itself; its size
        // then decides whether to download.
        upAll();
        // An empty table is filled from the server when the screen opens.
        if (datasource.getSize() <= 0)
            sincronizar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_autos_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sync) {
            // The menu always calls sincronizar, which does nothing when the account works
            // offline.
            sincronizar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sincronizar() {
        // A value of 1 means offline: no download is started and the list stays as stored.
        if (getAdministracion().getTrabajarFueraLinea() == 1)
            return;
        CallWsTask_GetAutosByEmpleado task = new CallWsTask_GetAutosByEmpleado();
        task.setApplicationContext(this);
        task.setParent_activity_id(CallWsTask_GetAutosByEmpleado.PARENT_ACTIVITY_VEHICULOS);
        task.execute();
    }

    /**
     * Reloads the list from the local table.
     */
    public void upAll() {
        ((CustomArrayAdapter) getListAdapter()).clear();
        // Recreated on each reload with the same filter as onCreate, so paging starts again from
        // the first row.
        datasource = new Datasource(this, FILTRO);
        loading = true;
        new SiguientePagina().execute();
    }

    @Override
    protected QuickAction createQuickActions(int position, final AutoMovil item, View v) {
        // Every vehicle gets both actions; no state of the vehicle hides the menu.
        final QuickAction qa = new QuickAction(v);
        qa.addActionItem("Carga de combustible", getResources().getDrawable(R.drawable.boton_agregar), new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View v, QActionItem qActionitem) {
                qa.dismiss();
                dialogoCargaCombustible(item);
            }
        });
        qa.addActionItem("Registrar check", getResources().getDrawable(R.drawable.boton_ver_mas), new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View v, QActionItem qActionitem) {
                qa.dismiss();
                registrarCheck(item);
            }
        });
        return qa;
    }

    private void dialogoCargaCombustible(final AutoMovil auto) {
        // Inflated without a parent because the dialog supplies the container; the fields are read
        // from this view only when Guardar is pressed.
        final View vista = LayoutInflater.from(this).inflate(R.layout.dialog_carga_combustible, null);
        new AlertDialog.Builder(this)
                .setTitle("Carga de combustible: " + auto.getAliasAuto())
                .setView(vista)
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each field goes through numero, so blank or non-numeric text becomes 0
                        // instead of throwing.
                        double cantidad = numero(((EditText) vista.findViewById(R.id.txtCantidad)).getText().toString());
                        double costo = numero(((EditText) vista.findViewById(R.id.txtCosto)).getText().toString());
                        double odometro = numero(((EditText) vista.findViewById(R.id.txtOdometro)).getText().toString());
                        // Quantity and cost must both be positive, while the odometer may stay 0.
                        // For example, cantidad "40" with a blank cost gives costo 0, shows the
                        // toast and saves nothing; the dialog still closes, because an AlertDialog
                        // button dismisses it after its listener returns.
                        if (cantidad <= 0 || costo <= 0) {
                            Toast.makeText(AutosListActivity.this, "Capture la cantidad y el costo de la carga.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        registrarCargaCombustible(auto, cantidad, costo, odometro,
                                ((EditText) vista.findViewById(R.id.txtReferencia)).getText().toString());
                    }
                }).show();
    }

    private static double numero(String texto) {
        try {
            // trim allows surrounding spaces, so " 12.5 " gives 12.5; text that cannot be parsed,
            // such as "12,5" with a comma, gives 0.
            return Double.parseDouble(texto.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Stores the fuel load on the device and sends it to the server (offline it stays local).
     */
    public void registrarCargaCombustible(AutoMovil auto, double cantidad, double costo, double odometro, String referencia) {
        AutoCargaCombustibleMovil carga = new AutoCargaCombustibleMovil();
        // The vehicle is linked only through its id.
        carga.setIdAuto(auto.getIdAuto());
        carga.setCantidad(cantidad);
        carga.setCosto(costo);
        carga.setOdometro(odometro);
        carga.setReferencia(referencia);
        // The event time and the registration time are both the moment of saving.
        carga.setFechaHora(new Date());
        carga.setFechaRegistro(new Date());
        // Saved before any network step, so the load exists locally whether or not it is sent.
        new AutoCargaCombustibleMovilBO(this).updateOrCreate(carga);
        Toast.makeText(this, "Carga de combustible registrada.", Toast.LENGTH_LONG).show();

        // When offline (value 1), the method ends after the local save.
        if (getAdministracion().getTrabajarFueraLinea() == 1)
            return;
        CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado task = new CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado();
        task.setApplicationContext(this);
        task.setParent_activity_id(CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado.PARENT_ACTIVITY_NUEVO);
        // The task receives this same record object that was just saved.
        task.setAutoCargaCombustibleMovil(carga);
        task.execute();
    }

    /**
     * Stores a check of the vehicle now and sends it to the server, which refreshes the list.
     */
    public void registrarCheck(AutoMovil auto) {
        AutoRegistroCheckMovil check = new AutoRegistroCheckMovil();
        check.setIdAuto(auto.getIdAuto());
        // The check is stamped with the moment of registration and takes no input from the user.
        check.setFechaCheck(new Date());
        // Checks registered from this screen are always of type 1.
        check.setTipo(1);
        new AutoRegistroCheckMovilBO(this).updateOrCreate(check);
        Toast.makeText(this, "Check registrado.", Toast.LENGTH_LONG).show();

        if (getAdministracion().getTrabajarFueraLinea() == 1)
            return;
        CallWsTask_InsertaActualizaAutoRegistroCheckByEmpleado task = new CallWsTask_InsertaActualizaAutoRegistroCheckByEmpleado();
        task.setApplicationContext(this);
        task.setParent_activity_id(CallWsTask_InsertaActualizaAutoRegistroCheckByEmpleado.PARENT_ACTIVITY_NUEVO);
        task.setAutoRegistroCheckMovil(check);
        task.execute();
    }

    /**
     * The base's page loader; its constructor is protected, so it is reached through this
     * subclass.
     */
    private class SiguientePagina extends LoadNextPage {
    }
}
