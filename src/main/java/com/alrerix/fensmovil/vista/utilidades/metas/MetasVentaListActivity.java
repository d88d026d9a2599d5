/*
 * Lists sales goals from the local database in a two-column grid and lets the user narrow them by
 * start date, goal type and met or unmet status. On creation it binds the views, fills both filter
 * spinners, starts a server refresh task and only then attaches listeners; pull-to-refresh repeats
 * the server call. Each filter change stores its value in a field and calls fillAndResetAdapter,
 * which builds an SQL where clause from the three stored filters, queries through the goal DAO and
 * replaces the RecyclerView adapter. With every filter at its neutral value it uses a default
 * query instead.
 */
package com.alrerix.fensmovil.vista.utilidades.metas;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.MetaEmpleadoMovilDaoImpl;
import com.alrerix.fensmovil.dto.MetaEmpleadoMovil;
import com.alrerix.fensmovil.listview.metas.MetasAdapter;
import com.alrerix.fensmovil.services.CallWsTask_GetMetasVentaByEmpleado;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MetasVentaListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SwipeRefreshLayout layoutRefresh;
    private RecyclerView reciclador;
    private EditText fechaDesde;
    private Spinner tipoMeta;
    private Spinner estatusMeta;

    private List<MetaEmpleadoMovil> metas;
    /**
     * Null means no start-date filter; it is also read when the picker opens again, to preset the
     * dialog.
     */
    private Date fechaSeleccionada = null;
    private int tipoMetaSeleccionada = 0;
    /**
     * Spinner id of the chosen status; 0 means met and unmet goals alike.
     */
    private int estatusSeleccionado = 0;
    private LinearLayout lyFiltros;
    /**
     * Counts onDateSet calls since the date dialog was last opened; the click handler resets it to
     * 0 on every opening.
     */
    int nve = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metas_venta);

        // initControls must run first because the later steps use the view fields it assigns.
        // Spinners can still report their initial selection after layout, which runs the filter
        // query once.
        initControls();
        fillSpinners();
        actualizarDatos();
        initEvents();
    }

    private void initEvents() {

        layoutRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                actualizarDatos();
            }
        });

        fechaDesde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MetasVentaListActivity.this, "Seleccione la fecha de inicio de la meta", Toast.LENGTH_SHORT).show();
                nve = 0;
                Calendar hoy = Calendar.getInstance();
                DatePickerDialog calendario = new DatePickerDialog(MetasVentaListActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        nve++;
                        // DatePickerDialog months are 0-based, so picking March gives 2, which is
                        // passed on as 3.
                        String fecha = DateManage.partDateToString(dayOfMonth, monthOfYear + 1, year);
                        // Cleared before parsing so that a failed parse leaves no date filter
                        // rather than the previous date.
                        fechaSeleccionada = null;
                        try {
                            fechaSeleccionada = DateManage.parseDateMex(fecha);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // only the first onDateSet callback after opening the dialog is applied
                        if (nve == 1) {
                            fechaDesde.setText(fecha);
                            fillAndResetAdapter(false);
                        }
                    }
                }, hoy.get(Calendar.YEAR), hoy.get(Calendar.MONTH), hoy.get(Calendar.DAY_OF_MONTH));
                // Cancelling removes the date filter, empties the field and reruns the query with
                // the remaining filters.
                calendario.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        fechaSeleccionada = null;
                        fechaDesde.setText("");
                        fillAndResetAdapter(false);
                    }
                });
                // Reopens the dialog on the last chosen date. Date.getYear counts from 1900, so
                // 124 becomes 2024, and getMonth is 0-based like the dialog's month.
                if (fechaSeleccionada != null) {
                    Log.d(getClass().getSimpleName(), "onClick: " + fechaSeleccionada.getYear());
                    calendario.updateDate(fechaSeleccionada.getYear() + 1900, fechaSeleccionada.getMonth(), fechaSeleccionada.getDate());
                }
                calendario.show();
            }
        });

        tipoMeta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Uses the SpinnerObject id, not the list position, so the stored value is what
                // the where clause compares.
                tipoMetaSeleccionada = ((SpinnerObject) tipoMeta.getSelectedItem()).getId();
                fillAndResetAdapter(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        estatusMeta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                estatusSeleccionado = ((SpinnerObject) estatusMeta.getSelectedItem()).getId();
                fillAndResetAdapter(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void initControls() {
        lyFiltros = findViewById(R.id.lyFiltros);
        fechaDesde = findViewById(R.id.fechaDesde);
        // With no key listener the field cannot be typed into, so its text only comes from the
        // date dialog.
        fechaDesde.setKeyListener(null);
        tipoMeta = findViewById(R.id.tipoMeta);
        estatusMeta = findViewById(R.id.estatusMeta);

        toolbar = findViewById(com.alrerix.demo.fensmovil.R.id.toolbar);
        toolbar.setTitle("Mis metas");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layoutRefresh = findViewById(R.id.layoutRefresh);
        reciclador = findViewById(com.alrerix.demo.fensmovil.R.id.reciclador);

        // Holds an empty list until the first query replaces it.
        metas = new ArrayList<>();
    }

    private void actualizarDatos() {
        // The refresh indicator stays on until fillAndResetAdapter turns it off.
        layoutRefresh.setRefreshing(true);
        Toast.makeText(this, "Actualizando datos con el servidor...", Toast.LENGTH_SHORT).show();

        CallWsTask_GetMetasVentaByEmpleado callWsTask_getMetasVentaByEmpleado = new CallWsTask_GetMetasVentaByEmpleado();
        callWsTask_getMetasVentaByEmpleado.setApplicationContext(this);
        callWsTask_getMetasVentaByEmpleado.setParent_activity_id(1);
        callWsTask_getMetasVentaByEmpleado.executeService();
    }

    private void fillSpinners() {
        List<SpinnerObject> listaTiposMetas = new ArrayList<>();
        // The ids are what the filters store; type ids 1 to 4 are matched against
        // id_componente_meta, and 0 skips the type clause.
        listaTiposMetas.add(new SpinnerObject(0, "Todos"));
        listaTiposMetas.add(new SpinnerObject(1, "Monto de venta"));
        listaTiposMetas.add(new SpinnerObject(2, "Clientes"));
        listaTiposMetas.add(new SpinnerObject(3, "Visitas"));
        listaTiposMetas.add(new SpinnerObject(4, "Prospectos"));

        ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, listaTiposMetas);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipoMeta.setAdapter(dataAdapter);

        List<SpinnerObject> listaEstatusMetas = new ArrayList<>();
        // Ids 1 and 2 select the met and unmet status clauses; 0 adds no status condition.
        listaEstatusMetas.add(new SpinnerObject(0, "Cumplidas y no cumplidas"));
        listaEstatusMetas.add(new SpinnerObject(1, "Cumplidas"));
        listaEstatusMetas.add(new SpinnerObject(2, "No cumplidas"));

        dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, listaEstatusMetas);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        estatusMeta.setAdapter(dataAdapter);
    }

    /**
     * Stops the refresh indicator and detaches the old adapter before querying. True forces the
     * default query; false applies the stored filters, falling back to the default when none is
     * set.
     */
    public void fillAndResetAdapter(boolean inicio) {
        layoutRefresh.setRefreshing(false);
        reciclador.setAdapter(null);
        lyFiltros.setVisibility(View.VISIBLE);
        if (inicio) {
            MetaEmpleadoMovilDaoImpl metaEmpleadoMovilDao = new MetaEmpleadoMovilDaoImpl(this);
            // Default set: goals whose range contains the current time, plus goals that started
            // earlier and whose avance is still below objetivo_venta, newest start first.
            String whereInicio = "datetime('now') between fecha_inicio and fecha_fin or (avance<objetivo_venta and fecha_inicio < datetime('now')) ORDER BY fecha_inicio DESC;";
            metas = metaEmpleadoMovilDao.findByDynamicWhere(whereInicio);

            MetasAdapter adapterReciclador = new MetasAdapter(metas, this);
            // Two columns per row; the layout manager is set again on every rebuild.
            reciclador.setLayoutManager(new GridLayoutManager(this, 2));
            reciclador.setAdapter(adapterReciclador);

        } else {
            // With nothing filtered the method calls itself once with true, so the default query
            // is used.
            if (fechaSeleccionada == null && tipoMetaSeleccionada == 0 && estatusSeleccionado == 0) {
                fillAndResetAdapter(true);
            } else {

                String where = "";
                // Status 1 filters to met goals, 2 to unmet ones; 0 "all" adds no status clause.
                if (estatusSeleccionado == 1) {
                    where = " avance >=objetivo_venta ";
                } else if (estatusSeleccionado == 2) {
                    where = " avance < objetivo_venta ";
                }

                // The date is joined with AND only when a status clause is already present.
                if (fechaSeleccionada != null) {
                    where += (where.trim().length() > 0 ? " AND" : "") + " fecha_inicio>= '" + DateManage.formatDateToSQL(fechaSeleccionada) + "'";
                }

                // The type filter goes through a subquery on metas_venta_movil and is joined with
                // AND only after an earlier clause. For example, status 1, a chosen date and type
                // 2 give " avance >=objetivo_venta  AND fecha_inicio>= '<date>' AND id_meta_venta
                // in (SELECT ... id_componente_meta=2) ORDER BY fecha_inicio ASC".
                if (tipoMetaSeleccionada > 0) {
                    if (where.trim().length() > 0) {
                        where += " AND id_meta_venta in (SELECT id_meta_venta_server from metas_venta_movil WHERE id_componente_meta=" + tipoMetaSeleccionada + ")";
                    } else {
                        where += " id_meta_venta in (SELECT id_meta_venta_server from metas_venta_movil WHERE id_componente_meta=" + tipoMetaSeleccionada + ")";
                    }
                }

                where += " ORDER BY fecha_inicio ASC";
                MetaEmpleadoMovilDaoImpl metaEmpleadoMovilDao = new MetaEmpleadoMovilDaoImpl(this);
                // The whole clause string, including ORDER BY, is handed to the DAO as built.
                metas = metaEmpleadoMovilDao.findByDynamicWhere(where);

                MetasAdapter adapterReciclador = new MetasAdapter(metas, this);
                reciclador.setLayoutManager(new GridLayoutManager(this, 2));
                reciclador.setAdapter(adapterReciclador);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
